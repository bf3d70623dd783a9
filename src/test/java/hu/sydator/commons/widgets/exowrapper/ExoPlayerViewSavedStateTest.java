/*
 * Checks that an ExoPlayerView's saved state survives writing to and reading from a Parcel. Scale
 * type, volume, position, pause and the selected audio track are set on one view, the state is
 * parcelled and recreated through CREATOR, and a second view restores it.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.os.Parcel;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExoPlayerViewSavedStateTest {

    @Test
    public void viewStateSurvivesParcelling() {
        ExoPlayerView view = new ExoPlayerView(RuntimeEnvironment.getApplication());
        view.setScaleType(ExoPlayerView.ScaleType.CENTER_CROP);
        view.setVolume(0.3f);
        view.seekTo(4200);
        view.pause();
        view.getExoPlayer().setSelectedTrack(C.TRACK_TYPE_AUDIO, 1);

        Parcel parcel = Parcel.obtain();
        view.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start of what was just
        // written.
        parcel.setDataPosition(0);
        Parcelable saved = ExoPlayerViewSavedState.CREATOR.createFromParcel(parcel);
        ExoPlayerView restored = new ExoPlayerView(RuntimeEnvironment.getApplication());
        restored.onRestoreInstanceState(saved);

        ExoPlayerView.State state = ((ExoPlayerViewSavedState) saved).getState();
        assertEquals(4200, state.playerPosition);
        assertEquals(1, state.selectedAudioTrack);
        // Only an audio track was selected, so the text track selection keeps its default.
        assertEquals(C.INDEX_UNSET, state.selectedTextTrack);
        assertFalse(state.playWhenReady);
        assertEquals(ExoPlayerView.ScaleType.CENTER_CROP, restored.getScaleType());
        assertEquals(0.3f, restored.getVolume(), 0f);
    }
}
