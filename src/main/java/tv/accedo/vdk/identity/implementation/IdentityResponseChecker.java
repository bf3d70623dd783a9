package tv.accedo.vdk.identity.implementation;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Lets every 2xx response through, whatever its body says (callers read error bodies such as
 * {"error":true,"message":"Unauthorized"} themselves); no response or any other status throws.
 */
public class IdentityResponseChecker implements RestClient.ResponseChecker<IdentityException> {

    @Override
    public void throwIfNecessary(Response response) throws IdentityException {
        int code = response.getCode();
        if (code < 200 || code >= 300) {
            throw new IdentityException(response);
        }
    }
}
