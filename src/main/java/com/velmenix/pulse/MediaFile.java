/*
 * Holds the attributes VASTParser reads from one MediaFile element: pixel size, bit rate, delivery
 * method, media URI and MIME type; the numbers stay 0 when an attribute is missing or not an
 * integer.
 */
package com.velmenix.pulse;

import java.net.URI;

/**
 * One media file of a linear creative.
 */
public class MediaFile {
    /**
     * VASTParser picks STREAMING only for a delivery attribute of exactly "streaming"; anything
     * else, including none, becomes PROGRESSIVE.
     */
    public enum DeliveryMethod {PROGRESSIVE, STREAMING}

    private int width;
    private int height;
    private int bitRate;
    private DeliveryMethod deliveryMethod;
    private URI uri;
    private String mimeType;

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getBitRate() { return bitRate; }
    public void setBitRate(int bitRate) { this.bitRate = bitRate; }
    public DeliveryMethod getDeliveryMethod() { return deliveryMethod; }
    public void setDeliveryMethod(DeliveryMethod deliveryMethod) { this.deliveryMethod = deliveryMethod; }
    public URI getURI() { return uri; }
    public void setUri(URI uri) { this.uri = uri; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
}
