/*
 * Turns the status code of an authentication call's Response into an OvpException. Only 200, 201
 * and 204 return normally; each other code maps to a specific status.
 */
package hu.sydator.commons.service.ovp.tools;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

public class ResponseCheckerAuth implements RestClient.ResponseChecker<OvpException> {
	
	@Override
	public void throwIfNecessary(Response response) throws OvpException {
		int code = response.getCode();
		
		// A code of -1 is reported as NO_RESPONSE rather than as an invalid HTTP status.
		if (code == -1)
			throw new OvpException(OvpException.StatusCode.NO_RESPONSE);
		if (code == 204)	// 204 (No Content) is accepted
			return;
		if (code == 404)
			throw new OvpException(OvpException.StatusCode.USER_NOT_FOUND);
		if (code == 409)
			throw new OvpException(OvpException.StatusCode.USER_CONFLICT);
		if (code == 200 || code == 201)
			return;
		if (code == 400)
			throw new OvpException(OvpException.StatusCode.USER_BAD_REQUEST);
		// Any code not matched above is INVALID_RESPONSE. For example, 500 stops here, while 401
		// falls through to the wrong-password error.
		if (code != 401)
			throw new OvpException(OvpException.StatusCode.INVALID_RESPONSE);
		
		throw new OvpException(OvpException.StatusCode.USER_WRONG_PASSWORD);
	}

}
