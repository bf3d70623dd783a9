/*
 * Defines the tracking event constants and a lookup of events by name. Each constructor call
 * registers the new instance in byName under its name, so initialising the constants fills the
 * map. A TrackingEvent built later with a name already in use replaces the earlier map entry. The
 * two flags mark an event as a session event or a creative event, and no constant sets both.
 * IMPRESSION and CLICK are extra fields pointing at AD_IMPRESSION and CREATIVE_CLICK_THROUGH, so
 * they add no map entries.
 */
package adsdk.internal.core;

import java.util.HashMap;
import java.util.Map;

public final class TrackingEvent {

    /**
     * Must stay above the constants, because static initialisers run in text order and each
     * constructor writes into this map; declared below them, the first put would hit a null map.
     */
    public static final Map<String, TrackingEvent> byName = new HashMap<>();

    /* Session Tracking Events */
    public static final TrackingEvent SESSION_CONTENT_START = new TrackingEvent("SESSION_CONTENT_START", true, false);
    public static final TrackingEvent AD_IMPRESSION = new TrackingEvent("AD_IMPRESSION", true, false);

    /* Creative Tracking Events */
    public static final TrackingEvent CREATIVE_VIEW = new TrackingEvent("CREATIVE_VIEW", true, false);
    public static final TrackingEvent CREATIVE_START = new TrackingEvent("CREATIVE_START", true, false);
    public static final TrackingEvent CREATIVE_FIRST_QUARTILE = new TrackingEvent("CREATIVE_FIRST_QUARTILE", true, false);
    public static final TrackingEvent CREATIVE_MID_POINT = new TrackingEvent("CREATIVE_MID_POINT", true, false);
    public static final TrackingEvent CREATIVE_THIRD_QUARTILE = new TrackingEvent("CREATIVE_THIRD_QUARTILE", true, false);
    public static final TrackingEvent CREATIVE_COMPLETE = new TrackingEvent("CREATIVE_COMPLETE", true, false);
    /**
     * Click-through and the interaction events from here down to CREATIVE_SKIP are the only
     * constants flagged as creative events.
     */
    public static final TrackingEvent CREATIVE_CLICK_THROUGH = new TrackingEvent("CREATIVE_CLICK_THROUGH", false, true);

    public static final TrackingEvent CREATIVE_MUTE = new TrackingEvent("CREATIVE_MUTE", false, true);
    public static final TrackingEvent CREATIVE_UNMUTE = new TrackingEvent("CREATIVE_UNMUTE", false, true);
    public static final TrackingEvent CREATIVE_PAUSE = new TrackingEvent("CREATIVE_PAUSE", false, true);
    public static final TrackingEvent CREATIVE_REWIND = new TrackingEvent("CREATIVE_REWIND", false, true);
    public static final TrackingEvent CREATIVE_RESUME = new TrackingEvent("CREATIVE_RESUME", false, true);
    public static final TrackingEvent CREATIVE_FULLSCREEN = new TrackingEvent("CREATIVE_FULLSCREEN", false, true);
    public static final TrackingEvent CREATIVE_EXIT_FULLSCREEN = new TrackingEvent("CREATIVE_EXIT_FULLSCREEN", false, true);
    public static final TrackingEvent CREATIVE_EXPAND = new TrackingEvent("CREATIVE_EXPAND", false, true);
    public static final TrackingEvent CREATIVE_COLLAPSE = new TrackingEvent("CREATIVE_COLLAPSE", false, true);
    public static final TrackingEvent CREATIVE_ACCEPT_INVITATION = new TrackingEvent("CREATIVE_ACCEPT_INVITATION", false, true);
    public static final TrackingEvent CREATIVE_CLOSE = new TrackingEvent("CREATIVE_CLOSE", false, true);
    public static final TrackingEvent CREATIVE_SKIP = new TrackingEvent("CREATIVE_SKIP", false, true);

    /* Verification Reporting Events */
    public static final TrackingEvent AD_IMPRESSION_VIEWABLE = new TrackingEvent("AD_IMPRESSION_VIEWABLE", true, false);
    public static final TrackingEvent AD_IMPRESSION_NOT_VIEWABLE = new TrackingEvent("AD_IMPRESSION_NOT_VIEWABLE", true, false);
    public static final TrackingEvent AD_IMPRESSION_VIEW_UNDETERMINED = new TrackingEvent("AD_IMPRESSION_VIEW_UNDETERMINED", true, false);


    /**
     * This one, CUSTOM, CREATIVE_TIME_SPENT and CREATIVE_PROGRESS set neither flag.
     */
    public static final TrackingEvent VERIFICATION_NOT_EXECUTED = new TrackingEvent("VERIFICATION_NOT_EXECUTED", false, false);

    /* Extended creative Tracking Events */
    public static final TrackingEvent CUSTOM = new TrackingEvent("CUSTOM", false, false);
    public static final TrackingEvent CREATIVE_TIME_SPENT = new TrackingEvent("CREATIVE_TIME_SPENT", false, false);
    public static final TrackingEvent CREATIVE_PROGRESS = new TrackingEvent("CREATIVE_PROGRESS", false, false);
    /**
     * Unlike the creative interaction events above, this one is flagged as a session event.
     */
    public static final TrackingEvent CREATIVE_INTERACTION = new TrackingEvent("CREATIVE_INTERACTION", true, false);

    /* Slot Tracking Events */
    public static final TrackingEvent SLOT_START = new TrackingEvent("SLOT_START", true, false);

    /* Error Tracking Events */
    public static final TrackingEvent ERROR = new TrackingEvent("ERROR", true, false);

    /* Report/Feedback Tracking Events */
    public static final TrackingEvent REPORT = new TrackingEvent("REPORT", true, false);

    /* Names the parser files impressions and click tracking under: the same events as above */
    public static final TrackingEvent IMPRESSION = AD_IMPRESSION;
    public static final TrackingEvent CLICK = CREATIVE_CLICK_THROUGH;

    /**
     * Key under which the event is stored in byName.
     */
    public final String name;
    public final boolean isSessionEvent;
    public final boolean isCreativeEvent;

    /**
     * Registers itself in byName before its fields are set; reusing a constant's name replaces
     * that constant in the map, while the constant field keeps pointing at the old instance.
     */
    public TrackingEvent(String eventName, boolean isSessionEvent, boolean isCreativeEvent) {
        byName.put(eventName, this);
        this.name = eventName;
        this.isSessionEvent = isSessionEvent;
        this.isCreativeEvent = isCreativeEvent;
    }
}
