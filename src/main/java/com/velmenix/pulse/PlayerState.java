package com.velmenix.pulse;

/**
 * Size state of the host player, forwarded to viewability measurement by position.
 */
public enum PlayerState {
    MINIMIZED,
    COLLAPSED,
    NORMAL,
    EXPANDED,
    FULLSCREEN
}
