package hu.sydator.commons.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import hu.sydator.commons.logging.L;

/**
 * Image loading facade: {@code ImageLoader.load(url).placeholder(res).into(view)}. The loading
 * itself is done by the {@link Implementation} set with {@link #setDefaultImplementation}.
 */
public class ImageLoader {

    private static Implementation implementation;

    private final Params params = new Params();

    /**
     * The backend that loads images.
     */
    public interface Implementation {
        void pause();

        void resume();

        void fetch(Params params, ImageView imageView);

        void fetch(Params params, Callback<Bitmap> onSuccess, Callback<Exception> onFailure);
    }

    /**
     * What to load and how. Unset values leave the backend's defaults.
     */
    public static class Params {
        public String uri;
        public Bitmap.Config bitmapConfig;
        /** Resource ids of zero or below mean none. */
        public int placeholderResId;
        public int fallbackResId;
        /** Null keeps the backend's default. */
        public Boolean fade;
        public Boolean resize;
    }

    private ImageLoader(String uri) {
        params.uri = uri;
    }

    public static void setDefaultImplementation(Implementation defaultImplementation) {
        implementation = defaultImplementation;
    }

    public static ImageLoader load(String uri) {
        return new ImageLoader(uri);
    }

    public ImageLoader placeholder(int placeholderResId) {
        params.placeholderResId = placeholderResId;
        return this;
    }

    public void into(ImageView imageView) {
        if (checkImplementation()) {
            implementation.fetch(params, imageView);
        }
    }

    public void into(Callback<Bitmap> onSuccess) {
        if (checkImplementation()) {
            implementation.fetch(params, onSuccess, null);
        }
    }

    private static boolean checkImplementation() {
        if (implementation == null) {
            L.w("ImageLoader", "No implementation set; image not loaded.");
        }
        return implementation != null;
    }
}
