/*
 * Reads the response text as a flat JSON object and copies each top-level key and its string value
 * into a new HashMap. Any failure is wrapped in an IdentityException that carries the response.
 */
package tv.accedo.vdk.identity.implementation.parser;

import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.accedo.vdk.identity.model.IdentityException;

public class UserAttributesParser implements ThrowingParser<Response, Map<String, String>, IdentityException> {
    @Override
    public Map<String, String> parse(Response $) throws IdentityException {
        try {
            // An empty JSON object gives an empty map; on failure the partly filled map is
            // discarded.
            Map<String, String> attributes = new HashMap<>();
            JSONObject json = new JSONObject($.getText());

            Iterator<String> i = json.keys();
            while (i.hasNext()) {
                String k = i.next();
                attributes.put(k, json.getString(k));
            }

            return attributes;
        } catch (Exception e) {
            throw new IdentityException($, e);
        }
    }
}
