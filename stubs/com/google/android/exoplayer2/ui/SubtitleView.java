// Stand-in for ExoPlayer 2.8's ui.SubtitleView: shows the current cues' text.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows subtitle cues at the bottom of the video.
 */
public final class SubtitleView extends TextView implements TextOutput {

    public SubtitleView(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * White text with a dark shadow.
     */
    public void setUserDefaultStyle() {
        setTextColor(Color.WHITE);
        setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /**
     * Text 1/20 of the screen's height.
     */
    public void setUserDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().heightPixels / 20f);
    }

    @Override
    public void onCues(List<Cue> cues) {
        List<CharSequence> texts = new ArrayList<>();
        if (cues != null) {
            for (Cue cue : cues) {
                texts.add(cue.text);
            }
        }
        setText(TextUtils.join("\n", texts));
    }
}
