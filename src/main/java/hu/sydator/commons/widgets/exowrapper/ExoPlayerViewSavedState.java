package hu.sydator.commons.widgets.exowrapper;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Snapshot for the {@link ExoPlayerView}'s state.
 */
public class ExoPlayerViewSavedState extends View.BaseSavedState {

    /**
     * Standard for implementing Parcelable.
     */
    public static final Parcelable.Creator<ExoPlayerViewSavedState> CREATOR = new Parcelable.Creator<ExoPlayerViewSavedState>() {
        // Android requires this static CREATOR field to rebuild the state from a parcel.
        @Override
        public ExoPlayerViewSavedState createFromParcel(Parcel in) {
            return new ExoPlayerViewSavedState(in);
        }

        @Override
        public ExoPlayerViewSavedState[] newArray(int size) {
            return new ExoPlayerViewSavedState[size];
        }
    };

    private ExoPlayerView.State state = new ExoPlayerView.State();

    /**
     * Standard constructor to read the saved state from parcel.
     * See doc in {@link View.BaseSavedState}.
     *
     * @param in The parcel to read the state from.
     */
    private ExoPlayerViewSavedState(Parcel in) {
        super(in);
        // The fields must be read in exactly the order writeToParcel writes them.
        state.playerPosition = in.readLong();
        state.windowIndex = in.readInt();
        state.selectedAudioTrack = in.readInt();
        state.selectedTextTrack = in.readInt();
        state.selectedMetadataTrack = in.readInt();
        // The boolean is stored as an int: 1 for true, 0 for false.
        state.playWhenReady = in.readInt() != 0;
        state.audioVolume = in.readFloat();
        // The enum goes through Serializable, so its value survives as long as the constant keeps
        // its name.
        state.scaleType = (ExoPlayerView.ScaleType) in.readSerializable();
    }

    /**
     * Standard constructor to save super state and own state.
     * See doc in {@link View.BaseSavedState}.
     *
     * @param superState The state of the super.
     * @param state The state of the {@link ExoPlayerView}.
     */
    ExoPlayerViewSavedState(Parcelable superState, ExoPlayerView.State state) {
        super(superState);
        // Holds the view's own State object, not a copy.
        this.state = state;
    }

    /**
     * Returns the saved {@link ExoPlayerView} state.
     *
     * @return The saved state.
     */
    public ExoPlayerView.State getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(state.playerPosition);
        dest.writeInt(state.windowIndex);
        dest.writeInt(state.selectedAudioTrack);
        dest.writeInt(state.selectedTextTrack);
        dest.writeInt(state.selectedMetadataTrack);
        dest.writeInt(state.playWhenReady ? 1 : 0);
        dest.writeFloat(state.audioVolume);
        dest.writeSerializable(state.scaleType);
    }
}
