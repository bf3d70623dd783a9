package com.velmenix.pulse;

/**
 * Common type of the ads the session hands to the host.
 */
public interface PulseAd {
    enum Variant {VARIANT_NORMAL, VARIANT_SPONSOR}
}
