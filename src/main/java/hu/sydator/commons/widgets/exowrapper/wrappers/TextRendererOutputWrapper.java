/*
 * Forwards each batch of text cues to the output a subclass supplies, and drops the cues when that
 * output is null.
 */
package hu.sydator.commons.widgets.exowrapper.wrappers;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.List;

public abstract class TextRendererOutputWrapper implements TextRenderer.Output {
    @Override
    public void onCues(List<Cue> cues) {
        if (getTextRendererOutput() != null) {
            getTextRendererOutput().onCues(cues);
        }
    }

    public abstract TextRenderer.Output getTextRendererOutput();
}
