package hu.sydator.commons.appgrid;

/**
 * User information provider.
 */
public interface AppGridUserService {
}
