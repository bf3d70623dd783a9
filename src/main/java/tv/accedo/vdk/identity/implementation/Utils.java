package tv.accedo.vdk.identity.implementation;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Helpers for identity requests.
 */
public class Utils {

    private Utils() {
    }

    /**
     * @throws IdentityException when value is null
     */
    public static void nullCheck(String name, Object value) throws IdentityException {
        if (value == null) {
            throw new IdentityException(name + " must not be null");
        }
    }

    /**
     * Puts the value into the object; a null name or value is skipped.
     */
    public static void putOpt(JSONObject json, String name, Object value) {
        try {
            json.putOpt(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
