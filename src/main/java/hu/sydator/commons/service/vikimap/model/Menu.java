package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

/**
 * A menu: its items, each possibly with a page and nested items.
 */
public class Menu implements Serializable {
    private List<MenuItem> items;

    /**
     * Returns the stored list, or null when none was set.
     */
    public List<MenuItem> getItems() {
        return items;
    }
}
