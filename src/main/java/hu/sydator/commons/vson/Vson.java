package hu.sydator.commons.vson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON mapping: Gson that also fills fields annotated with {@link PathAdapterFactory.Path}.
 */
public class Vson {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PathAdapterFactory())
            .create();

    public Gson toGson() {
        return gson;
    }
}
