/*
 * Parses a token JSON response into a VikiAuthentication holding the access token, refresh token,
 * lifetime and token type.
 */
package com.alberix.pyoneplay.parsers;

import com.alberix.pyoneplay.service.model.VikiAuthentication;

import hu.sydator.commons.net.ThrowingParser;

import org.json.JSONObject;

public class VikiAuthenticationParser implements ThrowingParser<String, VikiAuthentication, Exception> {

    private String refreshToken = null;

    public VikiAuthenticationParser() {

    }

    /**
     * The given refresh token is the fallback used when the response has no refreshToken, so a
     * reply without one keeps the existing token.
     */
    public VikiAuthenticationParser(String refreshToken) {

        this.refreshToken = refreshToken;
    }

    @Override
    public VikiAuthentication parse(String str) throws Exception {


        try {
            JSONObject jsonObject = new JSONObject(str);

            // expiresIn is read as an int and widened to long; it, accessToken and tokenType are
            // required and throw JSONException when absent.
            long expireIn = jsonObject.getInt("expiresIn");

            return new VikiAuthentication(
                    jsonObject.getString("accessToken"),
                    jsonObject.optString("refreshToken", refreshToken),
                    expireIn,
                    jsonObject.getString("tokenType"));


        } catch (Exception e) {
            throw e;
        }
    }
}
