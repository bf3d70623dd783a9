package hu.sydator.commons.service.ovp.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.TVChannel;
import hu.sydator.commons.service.ovp.model.TVShow;

/**
 * Parses a response's JSON text into T. Create it as an anonymous subclass
 * ({@code new OvpParser<PagedResponse<TVShow>>() {}}), so T is read from the generic superclass.
 * Where an Asset is asked for, the asset's "type" picks the class: tvshow a TVShow, channel a
 * TVChannel, anything else a plain Asset.
 */
public abstract class OvpParser<T> implements ThrowingParser<Response, T, OvpException> {

    private static final Gson PLAIN_GSON = new Gson();

    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Asset.class, (JsonDeserializer<Asset>) (json, t, c) -> {
        JsonElement type = json.getAsJsonObject().get("type");
        String name = type == null || type.isJsonNull() ? "" : type.getAsString();
        return PLAIN_GSON.fromJson(json, "tvshow".equals(name) ? TVShow.class : "channel".equals(name) ? TVChannel.class : Asset.class);
    }).create();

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
