/*
 * Turns a response whose text is a JSON object into an Authentication. Token fields come from the
 * nested "AuthenticationResult" object, while the challenge name, challenge parameters and session
 * come from the top level. The expiry is made absolute using the response's server time. Any
 * exception raised while reading the JSON or building the result is rethrown as an
 * IdentityException that carries the response.
 */
package tv.accedo.vdk.identity.implementation.parser;

import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.accedo.vdk.identity.model.Authentication;
import tv.accedo.vdk.identity.model.IdentityException;

public class AuthenticationParser implements ThrowingParser<Response, Authentication, IdentityException> {

    /**
     * Fallback used when "AuthenticationResult" has no "RefreshToken"; stays null with the
     * no-argument constructor.
     */
    private String refreshToken = null;

    public AuthenticationParser() {}
    public AuthenticationParser(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public Authentication parse(Response $) throws IdentityException {
        try {
            JSONObject json = new JSONObject($.getText());

            JSONObject auth = json.getJSONObject("AuthenticationResult");
            // "ExpiresIn" is multiplied by 1000 and added to the server time, so an ExpiresIn of
            // 3600 adds 3600000.
            long expiresAt = $.getServerTime() + auth.getInt("ExpiresIn") * 1000;

            // Stays null, not an empty map, when the response has no "ChallengeParameters".
            Map<String, String> challengeParameters = null;
            if (json.has("ChallengeParameters")) {
                challengeParameters = new HashMap<>();

                JSONObject cp = json.getJSONObject("ChallengeParameters");
                Iterator<String> i = cp.keys();
                while (i.hasNext()) {
                    String k = i.next();
                    challengeParameters.put(k, cp.getString(k));
                }
            }

            // optString yields an empty string for a missing "ChallengeName" or "Session", so
            // those fields are never null here.
            Authentication authentication = new Authentication(
                    auth.getString("AccessToken"),
                    auth.getString("TokenType"),
                    auth.optString("RefreshToken", refreshToken),
                    auth.getString("IdToken"),
                    expiresAt,
                    json.optString("ChallengeName"),
                    challengeParameters,
                    json.optString("Session")
            );

            return authentication;
        } catch (Exception e) {
            throw new IdentityException($, e);
        }
    }
}
