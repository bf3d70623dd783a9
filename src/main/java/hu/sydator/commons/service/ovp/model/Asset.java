package hu.sydator.commons.service.ovp.model;

import java.io.Serializable;
import java.util.List;

/**
 * A catalogue item: title, publishing date and images of several aspect ratios.
 */
public class Asset implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private long publishedDate;
    private List<Image> images;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the publishing date in epoch ms, 0 when unknown
     */
    public long getPublishedDate() {
        return publishedDate;
    }

    /**
     * @param aspect width / height of the place the image goes to
     * @return the URL of the image whose aspect ratio is closest, or null when there is none
     */
    public String getImageUrl(float aspect) {
        Image best = null;
        if (images != null) {
            for (Image image : images) {
                if (best == null || Math.abs(image.aspect() - aspect) < Math.abs(best.aspect() - aspect)) {
                    best = image;
                }
            }
        }
        return best == null ? null : best.url;
    }

    /**
     * One image of an asset.
     */
    public static class Image implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;
        private int width;
        private int height;

        float aspect() {
            return height == 0 ? 0 : (float) width / height;
        }
    }
}
