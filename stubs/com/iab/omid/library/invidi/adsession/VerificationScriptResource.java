// Stand-in for the Open Measurement SDK's VerificationScriptResource (OMID, not served by any
// registry): a verification script's vendor, URL and parameters, checked on creation.
package com.iab.omid.library.invidi.adsession;

import java.net.URL;

public final class VerificationScriptResource {
    private final String vendorKey;
    private final URL resourceUrl;
    private final String verificationParameters;

    private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(String vendorKey, URL resourceUrl) {
        if (resourceUrl == null) {
            throw new IllegalArgumentException("Resource URL is null");
        }
        return new VerificationScriptResource(vendorKey, resourceUrl, null);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters) {
        if (vendorKey == null || vendorKey.isEmpty()) {
            throw new IllegalArgumentException("Vendor key is null or empty");
        }
        if (resourceUrl == null) {
            throw new IllegalArgumentException("Resource URL is null");
        }
        if (verificationParameters == null || verificationParameters.isEmpty()) {
            throw new IllegalArgumentException("Verification parameters are null or empty");
        }
        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    public String getVendorKey() { return vendorKey; }
    public URL getResourceUrl() { return resourceUrl; }
    public String getVerificationParameters() { return verificationParameters; }
}
