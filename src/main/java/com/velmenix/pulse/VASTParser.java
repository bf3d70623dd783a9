/*
 * Turns a VAST XML string into an Ad. a parses the document, checks that the root is VAST and
 * reads only its first Ad child; without one it returns an INVENTORY ad carrying just the root's
 * Error URLs. For an InLine or Wrapper it fills titles, ad system, pricing, surveys, impression
 * and error URLs, verifications and linear creatives through parseLinear, parseVerification and
 * addTrackingEvents, which all rest on the static child, children, text, url and parseInt helpers.
 * The strict flag decides whether an InLine lacking an impression or media files is rejected with
 * a CoreException.
 */
package com.velmenix.pulse;

import ads.internal.core.CoreException;
import adsdk.internal.core.AdUtil;
import adsdk.internal.core.TrackingEvent;
import adsdk.internal.core.TrackingUrls;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the VAST XML a wrapper's tag URI serves into an Ad: the first Ad element, as InLine or
 * as another Wrapper. A document without an Ad gives an INVENTORY ad, which means "no ad".
 * Strict parsing rejects an InLine without an impression or a playable linear creative; lenient
 * parsing keeps what it can.
 */
public class VASTParser {

    /**
     * Any parse problem, including a null xml string, is turned into a RECEIVED_INVALID_RESPONSE
     * CoreException by the catch below.
     */
    public Ad a(String xml, boolean strict) throws CoreException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity resolves to empty input, so parsing never loads anything from
            // outside the string.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            root = document.getDocumentElement();
        } catch (Exception e) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Invalid VAST XML: " + e.getMessage());
        }
        // Exact, case-sensitive tag match with no namespace handling.
        if (!"VAST".equals(root.getTagName())) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Document is not VAST.");
        }
        Ad ad = new Ad();
        Element adElement = child(root, "Ad");
        // Example: a VAST root holding only one Error element yields an INVENTORY ad with that
        // single ERROR URL and nothing else.
        if (adElement == null) {
            ad.a = Ad.Type.INVENTORY;
            for (Element error : children(root, "Error")) {
                ad.F.addUrlForEvent(TrackingEvent.ERROR, url(error), true);
            }
            return ad;
        }
        // getAttribute gives an empty string, not null, when the id is absent.
        ad.d = adElement.getAttribute("id");
        Element body = child(adElement, "InLine");
        // InLine is looked for first, so an Ad holding both InLine and Wrapper is parsed as
        // InLine.
        boolean wrapper = body == null;
        if (wrapper) {
            body = child(adElement, "Wrapper");
            if (body == null) {
                throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Ad is neither InLine nor Wrapper.");
            }
            // A wrapper is only usable with a tag URI that parses as a URL; a missing or malformed
            // one rejects the whole document.
            ad.w = url(child(body, "VASTAdTagURI"));
            if (ad.w == null) {
                throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Wrapper has no valid VASTAdTagURI.");
            }
        }
        // Wrappers and InLine ads get the same type; the non-null w is what marks a wrapper.
        ad.a = Ad.Type.STANDARD_SPOT;
        // Missing elements give null text rather than an error.
        ad.b = text(child(body, "AdTitle"));
        ad.B = text(child(body, "Description"));
        ad.C = text(child(body, "Advertiser"));
        Element adSystem = child(body, "AdSystem");
        if (adSystem != null) {
            ad.z.setName(text(adSystem));
            ad.z.setVersion(adSystem.getAttribute("version"));
        }
        Element pricing = child(body, "Pricing");
        if (pricing != null) {
            ad.D.setPricing(text(pricing));
            ad.D.setCurrency(pricing.getAttribute("currency"));
            ad.D.setModel(pricing.getAttribute("model"));
        }
        for (Element survey : children(body, "Survey")) {
            // A survey whose URL is missing or malformed is still added, with a null URL.
            ad.x.add(new AdSurvey(url(survey)));
        }
        for (Element impression : children(body, "Impression")) {
            ad.F.addUrlForEvent(TrackingEvent.AD_IMPRESSION, url(impression), true);
        }
        for (Element error : children(body, "Error")) {
            ad.F.addUrlForEvent(TrackingEvent.ERROR, url(error), true);
        }
        Element verifications = child(body, "AdVerifications");
        if (verifications != null) {
            for (Element node : children(verifications, "Verification")) {
                ad.E.add(parseVerification(node));
            }
        }
        Element creatives = child(body, "Creatives");
        if (creatives != null) {
            for (Element creative : children(creatives, "Creative")) {
                Element linear = child(creative, "Linear");
                if (linear != null) {
                    // The wrapper flag makes parseLinear skip media files, since a wrapper's
                    // creative only contributes tracking and skip data.
                    LinearCreative linearCreative = parseLinear(linear, wrapper);
                    linearCreative.creativeId = creative.getAttribute("id");
                    // A missing or non-numeric sequence becomes 0.
                    linearCreative.sequence = parseInt(creative.getAttribute("sequence"));
                    linearCreative.ad = ad;
                    // A strict InLine keeps a linear creative only if it has at least one media
                    // file; wrappers and lenient parsing keep every one.
                    if (wrapper || !linearCreative.g.isEmpty() || !strict) {
                        ad.g.add(linearCreative);
                    }
                }
            }
        }
        // Example: strict parsing of an InLine whose only MediaFile text is "a b" drops that
        // creative as unplayable, leaves g empty and throws here even with an impression present.
        if (strict && !wrapper && (ad.g.isEmpty() || !ad.F.has(TrackingEvent.AD_IMPRESSION))) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "InLine ad has no impression or no playable linear creative.");
        }
        return ad;
    }

    public final LinearCreative parseLinear(Element linear, boolean wrapper) {
        LinearCreative creative = new LinearCreative();
        creative.f = AdUtil.parseTimeSeconds(text(child(linear, "Duration")));
        // A NaN duration is stored as 0 so later arithmetic on f stays finite.
        if (Float.isNaN(creative.f)) {
            creative.f = 0;
        }
        String skipOffset = linear.getAttribute("skipoffset");
        // A percent offset sets n and stores the parsed number before the sign in j, which is then
        // read as a percentage of f; "25%" parses "25".
        if (skipOffset.endsWith("%")) {
            creative.n = true;
            creative.j = AdUtil.parseTimeSeconds(skipOffset.replace("%", ""));
        } else if (!skipOffset.isEmpty()) {
            creative.j = AdUtil.parseTimeSeconds(skipOffset);
        }
        Element mediaFiles = child(linear, "MediaFiles");
        if (mediaFiles != null && !wrapper) {
            for (Element node : children(mediaFiles, "MediaFile")) {
                MediaFile mediaFile = new MediaFile();
                try {
                    // A MediaFile whose text is not a valid URI is skipped rather than stored.
                    mediaFile.setUri(new URI(text(node)));
                } catch (URISyntaxException | NullPointerException e) {
                    continue;
                }
                mediaFile.setMimeType(node.getAttribute("type"));
                mediaFile.setDeliveryMethod("streaming".equals(node.getAttribute("delivery")) ? MediaFile.DeliveryMethod.STREAMING : MediaFile.DeliveryMethod.PROGRESSIVE);
                // Missing or non-integer sizes and bit rate become 0 through parseInt.
                mediaFile.setWidth(parseInt(node.getAttribute("width")));
                mediaFile.setHeight(parseInt(node.getAttribute("height")));
                mediaFile.setBitRate(parseInt(node.getAttribute("bitrate")));
                creative.g.add(mediaFile);
            }
        }
        Element videoClicks = child(linear, "VideoClicks");
        if (videoClicks != null) {
            // Only the first ClickThrough is used; every ClickTracking becomes a CLICK URL.
            creative.h = url(child(videoClicks, "ClickThrough"));
            for (Element clickTracking : children(videoClicks, "ClickTracking")) {
                creative.e.addUrlForEvent(TrackingEvent.CLICK, url(clickTracking), true);
            }
        }
        addTrackingEvents(child(linear, "TrackingEvents"), creative.e);
        return creative;
    }

    public final AdVerification parseVerification(Element node) {
        AdVerification verification = new AdVerification();
        verification.vendor = node.getAttribute("vendor");
        Element script = child(node, "JavaScriptResource");
        if (script != null) {
            verification.javaScriptApiFramework = script.getAttribute("apiFramework");
            // Only the exact string "true" counts; "TRUE" or "1" give false.
            verification.browserOptional = "true".equals(script.getAttribute("browserOptional"));
            verification.javaScriptResource = url(script);
        }
        verification.verificationParameters = text(child(node, "VerificationParameters"));
        addTrackingEvents(child(node, "TrackingEvents"), verification.trackingEvents);
        return verification;
    }

    /**
     * Known event names go under their event, others under their own name.
     */
    public final void addTrackingEvents(Element trackingEvents, TrackingUrls map) {
        if (trackingEvents == null) {
            return;
        }
        for (Element tracking : children(trackingEvents, "Tracking")) {
            String name = tracking.getAttribute("event");
            TrackingEvent event = AdUtil.parseEventType(name).event;
            if (event == TrackingEvent.CUSTOM) {
                // Names parseEventType does not know are stored under their raw attribute text, so
                // they stay available by name.
                map.addUrlForName(name, url(tracking), true);
            } else {
                map.addUrlForEvent(event, url(tracking), true);
            }
        }
    }

    /**
     * First direct child with the tag, or null; matches nested deeper in the tree are not seen.
     */
    public static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Direct child elements with the tag name.
     */
    public static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent == null) {
            return found;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // getTagName includes any prefix, so a prefixed element such as vast:Ad does not match
            // "Ad".
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                found.add((Element) node);
            }
        }
        return found;
    }

    public static String text(Element element) {
        // Trimming removes the whitespace and newlines that often surround URLs and CDATA; an
        // empty element gives "".
        return element == null ? null : element.getTextContent().trim();
    }

    /**
     * The element's text as a URL, or null when missing or malformed.
     */
    public static URL url(Element element) {
        String text = text(element);
        try {
            // Missing, empty and malformed text all give null, so callers never see an exception
            // here.
            return text == null || text.isEmpty() ? null : new URL(text);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static int parseInt(String value) {
        try {
            // Surrounding spaces are tolerated: " 720 " gives 720, while "" or "1e3" give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
