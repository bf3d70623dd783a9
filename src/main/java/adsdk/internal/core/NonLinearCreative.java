package adsdk.internal.core;

/**
 * A non-linear creative: an overlay or pause image, shown from its resources.
 */
public class NonLinearCreative extends ResourceItem {
}
