package hu.sydator.commons.appgrid;

/**
 * Data caching and persistence operations.
 */
public interface AppGridCacheService {
}
