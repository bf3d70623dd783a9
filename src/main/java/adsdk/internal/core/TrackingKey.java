package adsdk.internal.core;

/**
 * Key of a tracking map entry: the event. Subclasses add what else tells their entries apart.
 */
public class TrackingKey {
    public final TrackingEvent event;

    public TrackingKey(TrackingEvent event) {
        this.event = event;
    }

    /**
     * Equal only to a key of the same class for the same event.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object.getClass() == getClass() && ((TrackingKey) object).event == event;
    }

    @Override
    public int hashCode() {
        return event.name.hashCode();
    }
}
