package hu.sydator.commons.service.ovp.implementation;

import android.content.Context;

/**
 * Settings of the OVP catalogue client.
 */
public interface OvpConfig {

    /**
     * @return the base URL the request paths are appended to; read on every request
     */
    String getBaseUrl(Context context);
}
