package adsdk.internal.core;

// ProgressTrackingEvent allows a tracking event to be associated to an event value
// The tracking event is expected to occur when the associated value has been reached
public class ProgressTrackingEvent  extends TrackingKey {
    // Internal variables
    public float offset;
    public OffsetType offsetType;

    public enum OffsetType {PERCENTAGE, TIME};

    // Constructor
    public ProgressTrackingEvent(float offset, OffsetType offsetType) {
        super(TrackingEvent.CREATIVE_PROGRESS);

        this.offsetType = offsetType;
        this.offset = offset;
    }

    /**
     * Equality uses only offset and offsetType. Fields inherited from TrackingEvent are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (ProgressTrackingEvent.class != obj.getClass())
            return false;
        ProgressTrackingEvent other = (ProgressTrackingEvent) obj;
        if (offsetType != other.offsetType || offset != other.offset)
            return false;
        return true;
    }


    @Override
    public int hashCode()
    {
        // The sign encodes the type: offset 50 as PERCENTAGE and as TIME gives hashes of opposite
        // sign.
        return (offsetType == OffsetType.PERCENTAGE ? 1 : -1) * Float.floatToIntBits(offset);
    }
}
