package hu.sydator.commons.cache;

import android.content.Context;

import hu.sydator.commons.logging.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects in the application's private files with Java serialization, so they survive
 * restarts.
 */
public class ObjectToFile {

    private static final String TAG = "ObjectToFile";

    private ObjectToFile() {
    }

    /**
     * Replaces the file's content with object, which must be Serializable.
     */
    public static void write(Context context, Object object, String fileName) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    /**
     * @return the stored object, or null when the file is missing or cannot be read back (for
     * instance written by an older version of its class)
     */
    public static Object read(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            L.d(TAG, "No usable " + fileName + ": " + e);
            return null;
        }
    }
}
