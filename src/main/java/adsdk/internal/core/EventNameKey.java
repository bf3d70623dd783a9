/*
 * Identifies a custom tracking event by its name, so keys built from the same name compare equal
 * and hash alike.
 */
package adsdk.internal.core;

public class EventNameKey extends TrackingKey {
    
    /** Name of this event **/
    public String eventName;
    
    public EventNameKey(String eventName) {
        super(TrackingEvent.CUSTOM);
        this.eventName = eventName;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        
        if (object == null) {
            return false;
        }
        
        // Requires the exact class, so a plain TrackingKey or any subclass never equals an
        // EventNameKey.
        if  (EventNameKey.class != object.getClass()) {
            return false;
        }
        
        return eventName.equals(((EventNameKey)object).eventName);
    }
    
    @Override
    public int hashCode() {
        return eventName.hashCode()*super.hashCode();
    }
}
