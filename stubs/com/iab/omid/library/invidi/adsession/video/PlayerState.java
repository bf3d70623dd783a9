// Stand-in for the Open Measurement SDK's video PlayerState (OMID, not served by any registry).
package com.iab.omid.library.invidi.adsession.video;

public enum PlayerState {
    MINIMIZED,
    COLLAPSED,
    NORMAL,
    EXPANDED,
    FULLSCREEN
}
