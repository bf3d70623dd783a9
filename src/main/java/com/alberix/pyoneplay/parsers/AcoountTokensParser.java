/*
 * Carries an access token, ID token and token type as public strings with matching getters;
 * nothing here validates or assigns them.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class AcoountTokensParser  implements Serializable {

    public String accessToken;
    public String IdToken;
    public String TokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return IdToken;
    }

    public String getTokenType() {
        return TokenType;
    }
}
