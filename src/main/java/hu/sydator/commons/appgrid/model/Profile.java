package hu.sydator.commons.appgrid.model;

import org.json.JSONObject;

/**
 * The profile the configuration server keeps for this device; its fields as sent by the server.
 */
public class Profile {

    private final JSONObject data;

    public Profile(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
