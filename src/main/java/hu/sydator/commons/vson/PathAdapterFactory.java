/*
 * Reads each JSON object into a tree, lets Gson's normal adapter map it, then overwrites every
 * Path-annotated field with the value found at that field's path in the same tree. Types without
 * such fields are left to Gson's other factories. The field list is built once per type when the
 * adapter is created, and the adapter reuses it on every read.
 */
package hu.sydator.commons.vson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills fields annotated with {@link Path} from a nested value of the JSON object: after the
 * usual mapping, the "/"-separated path is followed from the object's root and the value found
 * there (if any) is mapped into the field. Writing is the usual mapping.
 */
public class PathAdapterFactory implements TypeAdapterFactory {

    /**
     * The "/"-separated path of the field's value, e.g. "identityPoolSetting/tenant".
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Path {
        String value();
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        final List<Field> fields = new ArrayList<>();
        // Walks up through the superclasses so that annotated fields declared in a parent class
        // are also filled.
        for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Path.class)) {
                    // Needed because annotated fields are usually private; without it field.set
                    // would throw IllegalAccessException.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        // Returning null tells Gson that this factory does not handle the type, so types with no
        // Path fields keep their normal adapter at no extra cost.
        if (fields.isEmpty()) {
            return null;
        }
        // The delegate is the adapter Gson would have used if this factory were skipped; asking
        // gson.getAdapter for the same type here would return this factory's adapter again and
        // recurse.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // The whole object is read into a tree first, so that it can be passed to the
                // delegate and still be searched by path afterwards.
                JsonElement tree = elementAdapter.read(in);
                T result = delegate.fromJsonTree(tree);
                // A JSON null maps to a null result, and there is nothing to fill.
                if (result == null) {
                    return null;
                }
                for (Field field : fields) {
                    JsonElement value = find(tree, field.getAnnotation(Path.class).value());
                    // When the path is missing or leads to JSON null, the field keeps whatever the
                    // delegate set, for example from a key with the field's own name.
                    if (value != null) {
                        try {
                            // Mapping uses the full Gson and the field's generic type, so List<X>
                            // and nested types with their own Path fields map as usual.
                            field.set(result, gson.fromJson(value, field.getGenericType()));
                        } catch (IllegalAccessException e) {
                            throw new JsonParseException(e);
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Follows one key per segment. For {"identityPoolSetting":{"tenant":"x"}}, the path
     * "identityPoolSetting/tenant" gives "x". If any step is missing or is not an object, for
     * example when identityPoolSetting is a string, the result is null.
     */
    private static JsonElement find(JsonElement element, String path) {
        for (String name : path.split("/")) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = ((JsonObject) element).get(name);
        }
        return element == null || element.isJsonNull() ? null : element;
    }
}
