package com.velmenix.pulse;

/**
 * A category of an ad (VAST Category).
 */
public class AdCategory {
}
