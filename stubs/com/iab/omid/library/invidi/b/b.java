// Stand-in for the Open Measurement SDK's internal session tracker (class b.b of OMID, not served
// by any registry): remembers whether the screen is off, as the screen-state receiver reports it.
package com.iab.omid.library.invidi.b;

public final class b {
    private boolean screenOff;

    public static void a(b tracker, boolean screenOff) {
        tracker.screenOff = screenOff;
    }

    public boolean isScreenOff() {
        return screenOff;
    }
}
