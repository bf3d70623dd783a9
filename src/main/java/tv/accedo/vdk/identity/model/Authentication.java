/*
 * Holds the tokens, the absolute expiry and any pending challenge data built by
 * AuthenticationParser. All fields are set once in the constructor and only read through getters,
 * so an instance does not change after construction.
 */
package tv.accedo.vdk.identity.model;

import java.io.Serializable;
import java.util.Map;

public class Authentication implements Serializable {
    private String accessToken;
    private String tokenType;
    private String refreshToken;
    private String idToken;
    /**
     * Absolute time computed by the parser as server time plus ExpiresIn times 1000.
     */
    private long expiresAt;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public Map<String, String> getChallengeParameters() {
        return challengeParameters;
    }

    public String getSession() {
        return session;
    }

    /**
     * The parser leaves this empty rather than null when the response has no challenge.
     */
    private String challengeName;
    /**
     * Null when the response had no challenge parameters; the constructor stores the caller's map
     * reference without copying it.
     */
    private Map<String, String> challengeParameters;
    private String session;

    public Authentication(String accessToken, String tokenType, String refreshToken, String idToken, long expiresAt, String challengeName, Map<String, String> challengeParameters, String session) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.idToken = idToken;
        this.expiresAt = expiresAt;
        this.challengeName = challengeName;
        this.challengeParameters = challengeParameters;
        this.session = session;
    }
}
