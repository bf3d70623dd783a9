package hu.sydator.commons.service.ovp.model;

import java.io.Serializable;

/**
 * A parental rating value, sent as its text in the parentalRatings query parameter.
 */
public class ParentalRating implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public ParentalRating(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
