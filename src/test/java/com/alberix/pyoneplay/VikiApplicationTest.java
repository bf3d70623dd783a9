/*
 * Checks the start-up of the Application that Robolectric builds from the manifest: it serves as
 * the static context, has run the Myanmar font detector, has set Picasso as the image loader's
 * implementation and has initialised Firebase.
 */
package com.alberix.pyoneplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alberix.pyoneplay.utils.PicassoImplementation;
import com.google.firebase.FirebaseApp;

import hu.sydator.commons.tools.ImageLoader;

import java.lang.reflect.Field;

import me.zalvivan.mdetect.MDetect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VikiApplicationTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void applicationStartsWithItsServices() throws Exception {
        VikiApplication app = (VikiApplication) RuntimeEnvironment.getApplication();

        assertTrue(VikiApplication.getContext() == app);
        // Robolectric draws every glyph with the same width, so the detector reports Zawgyi once
        // it has measured (before init it answers Unicode).
        assertFalse(MDetect.INSTANCE.isUnicode());
        // The implementation field is read by reflection, and get(null) works because the field is
        // static.
        Field implementation = ImageLoader.class.getDeclaredField("implementation");
        implementation.setAccessible(true);
        assertTrue(implementation.get(null) instanceof PicassoImplementation);
        assertFalse(FirebaseApp.getApps(app).isEmpty());
    }
}
