package com.velmenix.pulse;

import java.net.URL;

/**
 * A survey attached to an ad.
 */
public class AdSurvey {
    private final URL survey;

    public AdSurvey(URL survey) {
        this.survey = survey;
    }

    public URL getSurvey() { return survey; }
}
