package hu.sydator.commons.service.ovp.model;

/**
 * A TV show in the catalogue.
 */
public class TVShow extends Asset {

    private static final long serialVersionUID = 1L;
}
