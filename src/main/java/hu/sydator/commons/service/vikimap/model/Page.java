/*
 * Page is a serializable holder for one screen's title, display text, template, analytics page
 * name and its ordered list of Containers. It exposes getters only, so getContainers returns null
 * unless the list is written from outside these methods.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class Page implements Serializable {
    private String title;
    private String displaytext;
    private String template;
    private List<Container> containers;
    private String analyticsPageName;

    public String getTitle() {
        return title;
    }

    public String getDisplayText() {
        return displaytext;
    }

    public String getTemplate() {
        return template;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public String getAnalyticsPageName() {
        return analyticsPageName;
    }
}
