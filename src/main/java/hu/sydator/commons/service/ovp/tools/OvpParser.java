package hu.sydator.commons.service.ovp.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;

/**
 * Parses a response's JSON text into T. Create it as an anonymous subclass
 * ({@code new OvpParser<PagedResponse<TVShow>>() {}}), so T is read from the generic superclass.
 */
public abstract class OvpParser<T> implements ThrowingParser<Response, T, OvpException> {

    private static final Gson GSON = new Gson();

    private final Type type;

    protected OvpParser() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T parse(Response response) throws OvpException {
        try {
            T result = GSON.fromJson(response.getText(), type);
            if (result == null) {
                throw new OvpException(OvpException.StatusCode.INVALID_RESPONSE);
            }
            return result;
        } catch (JsonParseException e) {
            throw new OvpException(OvpException.StatusCode.INVALID_RESPONSE, e);
        }
    }
}
