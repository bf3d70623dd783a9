package me.zalvivan.mdetect;

import android.content.Context;
import android.text.TextPaint;

/**
 * Tells whether the device's font renders Myanmar text as Unicode or as Zawgyi. A Unicode font
 * stacks a consonant after the virama (U+1039) under the one before, so the pair takes no more
 * width than one consonant; a Zawgyi font draws U+1039 as a glyph of its own beside them.
 */
public enum MDetect {
    INSTANCE;

    private static final String CONSONANT = "\u1000";
    private static final String STACKED = "\u1000\u1039\u1000";

    private boolean unicode = true;

    public void init(Context context) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
        unicode = paint.measureText(STACKED) <= paint.measureText(CONSONANT) * 1.1f;
    }

    /**
     * @return true when the device renders Myanmar Unicode, false for Zawgyi; true before init
     */
    public boolean isUnicode() {
        return unicode;
    }
}
