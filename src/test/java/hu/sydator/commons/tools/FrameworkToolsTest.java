/*
 * Covers four helpers under Robolectric. A Vson-built Gson fills a field from a nested JSON path,
 * and ObjectToFile writes and reads serialized objects in app storage. Output under tag T is
 * checked against the application's debuggable flag, and ImageLoader hands its request parameters
 * to a swappable implementation. Settings serves both as the path-mapped target and as the
 * serializable class whose stream is altered to look stale.
 */
package hu.sydator.commons.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.vson.PathAdapterFactory;
import hu.sydator.commons.vson.Vson;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Framework tools: nested JSON paths, the file cache, debug-only logging and image requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static class Settings implements Serializable {
        String name;
        /**
         * The annotation maps this field to the tenant value inside the pool object rather than to
         * a top-level tenant key.
         */
        @PathAdapterFactory.Path("pool/tenant")
        String tenant;
    }

    @Test
    public void pathFieldIsFilledFromNestedValue() {
        Settings settings = new Vson().toGson().fromJson("{\"name\":\"n\",\"pool\":{\"tenant\":\"t1\"}}", Settings.class);
        assertEquals("n", settings.name);
        assertEquals("t1", settings.tenant);
    }

    @Test
    public void objectToFileRoundTripAndStaleOrMissingReadNull() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        ObjectToFile.write(context, map, "MAP");
        assertEquals(map, ObjectToFile.read(context, "MAP"));
        // A name that was never written reads back as null rather than throwing.
        assertNull(ObjectToFile.read(context, "NONE"));

        // a copy written by another version of the class (other serialVersionUID) is stale
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new Settings());
        byte[] data = bytes.toByteArray();
        // The serialVersionUID as 8 big-endian bytes, which is how ObjectOutputStream writes it in
        // the class descriptor.
        byte[] uid = ByteBuffer.allocate(8).putLong(ObjectStreamClass.lookup(Settings.class).getSerialVersionUID()).array();
        // Scans every 8-byte window and flips the low bit of the first byte wherever the UID
        // occurs. The stream then names a different serialVersionUID, so deserializing it meets an
        // incompatible class.
        for (int i = 0; i + 8 <= data.length; i++) {
            if (ByteBuffer.wrap(data, i, 8).equals(ByteBuffer.wrap(uid))) {
                data[i] ^= 1;
            }
        }
        // Written with openFileOutput under the name STALE, bypassing ObjectToFile.write so that
        // the altered bytes are stored unchanged.
        try (OutputStream out = context.openFileOutput("STALE", Context.MODE_PRIVATE)) {
            out.write(data);
        }
        assertNull(ObjectToFile.read(context, "STALE"));
    }

    @Test
    public void logsOnlyWhenDebuggable() {
        // &= ~ clears only the debuggable bit on the shared application info, leaving the other
        // flags as they were; the second half sets the bit back with |=.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        L.setEnabled(context);
        L.d("T", "hidden %s", "x");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());

        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        L.setEnabled(context);
        L.d("T", "shown %s", "x");
        assertEquals("shown x", ShadowLog.getLogsForTag("T").get(0).msg);
    }

    @Test
    public void imageRequestLeavesUnsetParamsToTheBackend() {
        final ImageLoader.Params[] seen = new ImageLoader.Params[1];
        // A recording implementation replaces the default one; it captures the params passed to
        // the view-targeted fetch instead of loading anything.
        ImageLoader.setDefaultImplementation(new ImageLoader.Implementation() {
            public void pause() { }
            public void resume() { }
            public void fetch(ImageLoader.Params params, ImageView imageView) { seen[0] = params; }
            public void fetch(ImageLoader.Params params, Callback<Bitmap> onSuccess, Callback<Exception> onFailure) { }
        });
        ImageLoader.load("http://127.0.0.1/a.png").placeholder(7).into(new ImageView(context));

        assertEquals("http://127.0.0.1/a.png", seen[0].uri);
        assertEquals(7, seen[0].placeholderResId);
        // Options the request never set stay at 0 or null, leaving the choice to the
        // implementation.
        assertEquals(0, seen[0].fallbackResId);
        assertNull(seen[0].fade);
        assertNull(seen[0].resize);
        assertNull(seen[0].bitmapConfig);
    }
}
