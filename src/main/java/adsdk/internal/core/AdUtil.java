package adsdk.internal.core;

import com.velmenix.pulse.LogItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Helper object classes and functions
public class AdUtil {
    /**
     * Shared by every helper below. When it is null, failures are still reported through the
     * fallback return values, but no warning is dispatched.
     */
    public static LogDispatcher logger = new LogDispatcher();

    /** Helper function that parses a time string of the format hh:mm:ss.xyz managing for possible non existing elements
     @param timeString - hours minutes and seconds part of a time in a string format
     @return float value representing time in seconds or Float.NaN if does not match format
     */
    public static float parseTimeSeconds(String timeString) {
        // Parts are read from the right, so "90" is 90 seconds, "2:30" is 150 and "01:02:03.5" is
        // 3.5 + 120 + 3600 = 3723.5. Parts left of the third from the right are ignored.
        String tempString;
        String[] splitedStrings;
        float seconds = Float.NaN;
        int minutes = 0, hours = 0;

        // Check we actually got a time string
        if (timeString == null) return Float.NaN;

        // Split the strings in different parts
        splitedStrings = timeString.split(":");
        // split never yields null. Because trailing empty parts are dropped, ":" yields an empty
        // array and "5:" reads as 5 seconds.
        if (splitedStrings == null || splitedStrings.length == 0) return Float.NaN;

        // check hour minutes and seconds and fill default values in case not present
        try {
            // An empty or non-numeric part throws NumberFormatException, and the whole result
            // becomes NaN. A seconds part that parses to NaN, such as "NaN", counts as 0.
            if (splitedStrings.length >= 1 && !Float.isNaN(Float.parseFloat(splitedStrings[splitedStrings.length - 1]))) {
                seconds = Float.parseFloat(splitedStrings[splitedStrings.length - 1]);
            } else {
                seconds = 0.0f;
            }
            // Minutes and hours pass a float check but are parsed as integers. So "1.5:00" or "
            // 1:00" passes the check, then fails in parseInt and returns NaN.
            if (splitedStrings.length >= 2 && !Float.isNaN(Float.parseFloat(splitedStrings[splitedStrings.length - 2]))) {
                minutes = Integer.parseInt(splitedStrings[splitedStrings.length - 2]);
            } else {
                minutes = 0;
            }
            if (splitedStrings.length >= 3 && !Float.isNaN(Float.parseFloat(splitedStrings[splitedStrings.length - 3]))) {
                hours = Integer.parseInt(splitedStrings[splitedStrings.length - 3]);
            } else {
                hours = 0;
            }
        } catch (NumberFormatException e) {
            // Expected string not a number or not matching the format
            return Float.NaN;
        }
        // Total time in seconds
        return seconds + (minutes * 60) + (hours * 3600);
    }

    /** Helper function that tries to access a json object and returns an int value for a given key
     @param jsonObject - json source from where to extract the integer value
     @param key - identifier for the value we are attempting to extract
     @return int extracted value or Integer.MIN_VALUE if was not able to be extracted
     */
    public static int getIntValue(JSONObject jsonObject, String key, String errorIdentifier) {
        // Integer.MIN_VALUE is the failure value, so a stored MIN_VALUE looks the same as a
        // missing or non-integer key. A null jsonObject throws NullPointerException, which is not
        // caught here.
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            if(logger != null) {
                com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE,
                        com.velmenix.pulse.Error.Core.RECEIVED_INVALID_VALUE, errorIdentifier);
                logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return Integer.MIN_VALUE;
        }
    }

    /** Helper function that tries to access a json object and returns a json object for a given key
     @param jsonObject - json source from where to extract the json value
     @param key - identifier for the value we are attempting to extract
     @return JSONObject or null if was not able to be extracted
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key, String errorIdentifier) {
        // Same pattern as getIntValue, with null as the failure value. The warning carries
        // errorIdentifier, not key.
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            if(logger != null) {
                com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE,
                        com.velmenix.pulse.Error.Core.RECEIVED_INVALID_VALUE, errorIdentifier);
                logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
    }

    /** Helper function that tries to access a json object and returns a string value for a given key
     @param jsonObject - json source from where to extract the string value
     @param key - identifier for the value we are attempting to extract
     @return String extracted value or null if was not able to be extracted
     */
    public static String getStringValue(JSONObject jsonObject, String key, String errorIdentifier) {
        // Same pattern again. null means the key was missing or could not be read as a string.
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            if(logger != null) {
                com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE,
                        com.velmenix.pulse.Error.Core.RECEIVED_INVALID_VALUE, errorIdentifier);
                logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
    }

    /** Helper function that converts a string the corresponding VPAID/VAST event to its corresponding enum
     @param eventString - string representing the event
     @return EventType the event type matching that string, or EventType.UNRECOGNIZED
     */
    public static EventType parseEventType(String eventString) {
        // eventString must be non-null. The first four names match case-sensitively, while all
        // others ignore case, so "START" and "start" both give START.
        if (eventString.equals("contentStart")) return EventType.CONTENT_START;
        if (eventString.equals("slotStart")) return EventType.SLOT_START;
        if (eventString.equals("10")) return EventType.NUMERIC_EVENT_10;
        if (eventString.equals("100")) return EventType.NUMERIC_EVENT_100;
        if (eventString.compareToIgnoreCase("creativeView") == 0) return EventType.CREATIVE_VIEW;
        if (eventString.compareToIgnoreCase("start") == 0) return EventType.START;
        if (eventString.compareToIgnoreCase("firstQuartile") == 0) return EventType.FIRST_QUARTILE;
        if (eventString.compareToIgnoreCase("midpoint") == 0) return EventType.MIDPOINT;
        if (eventString.compareToIgnoreCase("thirdQuartile") == 0) return EventType.THIRD_QUARTILE;
        if (eventString.compareToIgnoreCase("complete") == 0) return EventType.COMPLETE;
        if (eventString.compareToIgnoreCase("progress") == 0) return EventType.PROGRESS;
        if (eventString.compareToIgnoreCase("mute") == 0) return EventType.MUTE;
        if (eventString.compareToIgnoreCase("unmute") == 0) return EventType.UNMUTE;
        if (eventString.compareToIgnoreCase("pause") == 0) return EventType.PAUSE;
        if (eventString.compareToIgnoreCase("rewind") == 0) return EventType.REWIND;
        if (eventString.compareToIgnoreCase("resume") == 0) return EventType.RESUME;
        if (eventString.compareToIgnoreCase("fullscreen") == 0) return EventType.FULLSCREEN;
        if (eventString.compareToIgnoreCase("exitFullscreen") == 0) return EventType.EXIT_FULLSCREEN;
        if (eventString.compareToIgnoreCase("expand") == 0) return EventType.EXPAND;
        if (eventString.compareToIgnoreCase("collapse") == 0) return EventType.COLLAPSE;
        // The plain and Linear forms of accept-invitation and close map to the same event types.
        if (eventString.compareToIgnoreCase("acceptInvitation") == 0) return EventType.ACCEPT_INVITATION;
        if (eventString.compareToIgnoreCase("acceptInvitationLinear") == 0) return EventType.ACCEPT_INVITATION;
        if (eventString.compareToIgnoreCase("close") == 0) return EventType.CLOSE;
        if (eventString.compareToIgnoreCase("closeLinear") == 0) return EventType.CLOSE;
        if (eventString.compareToIgnoreCase("skip") == 0) return EventType.SKIP;

        if (eventString.compareToIgnoreCase("Viewable") == 0) return EventType.VIEWABLE;
        if (eventString.compareToIgnoreCase("NotViewable") == 0) return EventType.NOT_VIEWABLE;
        if (eventString.compareToIgnoreCase("ViewUndetermined") == 0) return EventType.VIEW_UNDETERMINED;

        if (eventString.compareToIgnoreCase("verificationNotExecuted") == 0) {
            return EventType.VERIFICATION_NOT_EXECUTED;
        }
        // Any other string, including "", returns UNRECOGNIZED rather than throwing.
        return EventType.UNRECOGNIZED;
    }

    /** Helper function that tries to access a json object and returns a JSONArray object for a given key
     @param jsonObject - json source from where to extract the array value
     @param key - identifier for the value we are attempting to extract
     @return JSONArray extracted value or null if was not able to be extracted
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key, String errorIdentifier) {
        // Same pattern as the other getters. null means a missing key or a value that is not an
        // array.
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            if(logger != null) {
                com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE,
                        com.velmenix.pulse.Error.Core.RECEIVED_INVALID_VALUE, errorIdentifier);
                logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
    }

    /** Helper function that tries to retrieve json object by the corresponding index
     @param jsonArray - json source from where to extract the json object
     @param index - the index in which the json object is expected
     @return JSONObject extracted object or null if was no object was able to me extracted
     */
    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index, String errorIdentifier) {
        try {
            // An index outside the array, or an element that is not an object, makes org.json
            // throw JSONException, and this yields null.
            return jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            if(logger != null) {
                com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE,
                        com.velmenix.pulse.Error.Core.RECEIVED_INVALID_VALUE, errorIdentifier);
                logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
    }
}
