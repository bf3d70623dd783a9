// Stand-in for the Open Measurement SDK's InteractionType (OMID, not served by any registry).
package com.iab.omid.library.invidi.adsession.video;

public enum InteractionType {
    CLICK
}
