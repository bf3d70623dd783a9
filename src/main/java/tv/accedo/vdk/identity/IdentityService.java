package tv.accedo.vdk.identity;

/**
 * Interface for the public Identity Service.
 */
public interface IdentityService {
    /**
     * Entry point grouping the four identity areas, one accessor each.
     */
    IdentityAuthService authentication();

    IdentityRegistrationService registration();

    IdentityPasswordService password();

    IdentityUserService user();
}
