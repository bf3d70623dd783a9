/*
 * Holds the theme colours of the start-up configuration as raw strings, with one getter per field
 * and no setters. Nothing here parses or validates them, so each caller converts the string itself
 * and must handle null when a value was never filled in. It is Serializable so that an
 * AppgridMetadata holding it can be serialized.
 */
package com.alberix.pyoneplay.service.model;

import java.io.Serializable;

public class ColorConfig implements Serializable {

    /**
     * The background and primary families have text and divider variants, while the accent family
     * has only shades; no value is derived from another.
     */
    private String backgroundTextDisabled;
    private String primaryTextDisabled;
    private String backgroundDivider;
    private String primaryDivider;
    private String backgroundText;
    private String accent;
    private String backgroundTextSecondary;
    /**
     * The menu fields spell Colour, while videoListTitleColor spells Color; each getter follows
     * its own field's spelling.
     */
    private String menuTextColour;
    private String accentDark;
    private String primary;
    private String primaryLight;
    private String accentLight;
    private String accentModerate;
    private String primaryDark;
    private String background;
    private String menuFocusColour;
    private String primaryText;
    private String primaryTextSecondary;
    private String primaryModerate;
    private String menuBackgroundColour;
    private String videoListDescriptionBackground;
    private String videoListDurationBackground;
    private String videoListTitleColor;

    /**
     * Getters return the stored value directly, with no fallback or default colour.
     */
    public String getAccent() {
        return accent;
    }

    public String getAccentDark() {
        return accentDark;
    }

    public String getAccentLight() {
        return accentLight;
    }

    public String getAccentModerate() {
        return accentModerate;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundDivider() {
        return backgroundDivider;
    }

    public String getBackgroundText() {
        return backgroundText;
    }

    public String getBackgroundTextDisabled() {
        return backgroundTextDisabled;
    }

    public String getBackgroundTextSecondary() {
        return backgroundTextSecondary;
    }

    /**
     * Menu colours are kept apart from the primary and background families, so changing primary
     * leaves the menu values untouched.
     */
    public String getMenuBackgroundColour() {
        return menuBackgroundColour;
    }

    public String getMenuFocusColour() {
        return menuFocusColour;
    }

    public String getMenuTextColour() {
        return menuTextColour;
    }

    public String getPrimary() {
        return primary;
    }

    public String getPrimaryDark() {
        return primaryDark;
    }

    public String getPrimaryDivider() {
        return primaryDivider;
    }

    public String getPrimaryLight() {
        return primaryLight;
    }

    public String getPrimaryModerate() {
        return primaryModerate;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getPrimaryTextDisabled() {
        return primaryTextDisabled;
    }

    public String getPrimaryTextSecondary() {
        return primaryTextSecondary;
    }

    public String getVideoListTitleColor() {
        return videoListTitleColor;
    }

    public String getVideoListDescriptionBackground() {
        return videoListDescriptionBackground;
    }

    public String getVideoListDurationBackground() {
        return videoListDurationBackground;
    }
}
