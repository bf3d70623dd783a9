/*
 * Holds one set of tokens as values fixed at construction, except the access token, which
 * setAccessToken can replace in place; being Serializable, every field must stay serializable too.
 */
package com.alberix.pyoneplay.service.model;

import java.io.Serializable;

/**
 * The tokens the web CMS backend issues for a signed-in user.
 */
public class VikiAuthentication implements Serializable {

    /**
     * The only non-final field, so a holder of this object sees a replaced token without
     * rebuilding the rest.
     */
    private String accessToken;
    private final String refreshToken;
    private final long expiresIn;
    private final String tokenType;

    public VikiAuthentication(String accessToken, String refreshToken, long expiresIn, String tokenType) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }
}
