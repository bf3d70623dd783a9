/*
 * Read-only holder for an authentication response with a challenge string and a nested token
 * result; no code here assigns them, so both start null.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class AccountParentParser  implements Serializable {

    private String ChallengeParameters;


    private AcoountTokensParser AuthenticationResult;


    public String getChallengeParameters() {
        return ChallengeParameters;
    }

    public AcoountTokensParser getAuthenticationResult() {
        return AuthenticationResult;
    }
}
