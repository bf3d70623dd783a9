package hu.sydator.commons.service.ovp.model;

/**
 * A TV channel in the catalogue.
 */
public class TVChannel extends Asset {

    private static final long serialVersionUID = 1L;
}
