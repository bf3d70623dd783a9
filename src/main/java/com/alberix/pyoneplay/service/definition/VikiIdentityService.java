package com.alberix.pyoneplay.service.definition;

/**
 * All-in-one Identity Service the app requires to interact with the Identity Service APIs.
 *
 */
public interface VikiIdentityService {
    /**
     * Single entry point that hands out the registration and authentication services.
     */
    VikiIdentityRegistrationService registration();
    VikiIdentityAuthService authentication();
}
