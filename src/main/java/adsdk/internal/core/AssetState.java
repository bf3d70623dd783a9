package adsdk.internal.core;

import com.velmenix.pulse.Condition;

import java.util.Calendar;

// Utility class to capture asset state
public class AssetState {
    public float positionSeconds;
    public float lastPositionSeconds;
    public float durationSeconds;
    public long createdMillis;

    public AssetState() {
        // createdMillis starts 100 days back, so the ordinal-5 value begins near 8,640,000
        // seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -100);
        createdMillis = calendar.getTimeInMillis();
    }

    public long getValueFor(Condition.Type type)
    {
        // Values are selected by the position of the condition type in its enum
        switch(type.ordinal()) {
            case 3:
                return (long) positionSeconds;

            case 4:
                return (long) durationSeconds;

            case 5:
                Calendar calendar = Calendar.getInstance();
                return (calendar.getTimeInMillis() - createdMillis) / 1000;
        }

        return 0;
    }
}
