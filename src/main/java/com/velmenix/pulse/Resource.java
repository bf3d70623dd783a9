package com.velmenix.pulse;

/**
 * Base type of the resources a non-linear or companion creative shows.
 */
public abstract class Resource {
}
