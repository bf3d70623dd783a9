/*
 * Holds a category's id and title; it has no setters, so its fields are set only through
 * deserialization.
 */
package hu.sydator.commons.service.ovp.model;

import java.io.Serializable;

/**
 * A catalogue category.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
