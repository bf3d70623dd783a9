// Stand-in for the Open Measurement SDK's AdEvents (OMID, not served by any registry): records
// that the ad's impression occurred.
package com.iab.omid.library.invidi.adsession;

public final class AdEvents {
    private boolean impressionOccurred;

    public void impressionOccurred() {
        if (impressionOccurred) {
            throw new IllegalStateException("Impression already occurred");
        }
        impressionOccurred = true;
    }

    public boolean hasImpressionOccurred() {
        return impressionOccurred;
    }
}
