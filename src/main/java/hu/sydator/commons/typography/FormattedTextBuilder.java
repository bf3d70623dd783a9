/*
 * Builds one styled CharSequence from strings and colors kept in two parallel lists, where the
 * color at index i applies to the string at index i. Both lists only grow, and getFormattedText
 * can be called any number of times.
 */
package hu.sydator.commons.typography;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds text from strings, each drawn in the color given at the same position. Strings without
 * a color keep the default color.
 */
public class FormattedTextBuilder {

    /**
     * Colors are matched to strings by index, so adding strings and colors in separate calls still
     * pairs them in order.
     */
    private final List<String> strings = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public FormattedTextBuilder addStrings(String... strings) {
        for (String string : strings) {
            this.strings.add(string);
        }
        return this;
    }

    public FormattedTextBuilder addColors(int... colors) {
        for (int color : colors) {
            this.colors.add(color);
        }
        return this;
    }

    public CharSequence getFormattedText() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            int start = text.length();
            // A null string adds no text but still uses up its color index, so the colors of later
            // strings stay aligned.
            text.append(strings.get(i) == null ? "" : strings.get(i));
            // Strings past the end of colors keep the default color, and colors past the end of
            // strings are ignored; for example, strings "a","bc" with one red color give a red "a"
            // and an uncolored "bc".
            if (i < colors.size()) {
                text.setSpan(new ForegroundColorSpan(colors.get(i)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
