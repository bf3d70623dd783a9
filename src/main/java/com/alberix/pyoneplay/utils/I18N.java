/*
 * Turns string resource keys or ids into translated text through the application's translation
 * service. It also maps the status codes of several exception types onto a small set of shared
 * error messages. The name-based lookup first resolves the name to a resource id and falls back to
 * the name itself when something throws. Every error mapping ends in the int overload and shares
 * its behaviour.
 */
package com.alberix.pyoneplay.utils;

import android.content.Context;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.model.AppInitException;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.ovp.tools.OvpException;

import tv.accedo.vdk.identity.model.IdentityException;

public class I18N {

    private I18N() {
        // do not call
    }

    /**
     * getIdentifier returns 0 for an unknown name rather than throwing, so the catch branch runs
     * only when some step actually throws. For example, the key "error_login" yields the
     * translation of R.string.error_login.
     */
    public static String getString(String stringKey) {
        try {
            Context context = VikiApplication.getContext();
            int resourceId = context.getResources().getIdentifier(stringKey, "string", context.getPackageName());
            return ServiceHolder.translationService.getTranslation(VikiApplication.getContext(), resourceId);
        } catch (Exception e) {
            L.w("Translation for key '" + stringKey + "' not found.");
            return stringKey;
        }
    }

    /**
     * This overload has no fallback: anything the translation service throws reaches the caller.
     */
    public static String getString(int resourceId) {
        return ServiceHolder.translationService.getTranslation(VikiApplication.getContext(), resourceId);
    }


    public static String getErrorMessage(AppInitException e) {
        switch (e.statusCode) {
            case MAINTENANCE_MODE:
                return getString(R.string.error_maintenance);
            case NO_NETWORK:
                return getString(R.string.error_no_internet);
            default:
                return getString(R.string.error_no_backend);
        }
    }

    public static String getErrorMessage(AppGridException e) {
        switch (e.statusCode) {
            case NO_RESPONSE:
                return getString(R.string.error_no_internet);
            default:
                return getString(R.string.error_no_backend);
        }
    }

    public static String getErrorMessage(OvpException e) {
        switch (e.statusCode) {
            // Both credential failures produce the same login message.
            case USER_NOT_FOUND:
            case USER_WRONG_PASSWORD:
                return getString(R.string.error_login);
            case NO_RESPONSE:
                return getString(R.string.error_no_internet);
            default:
                return getString(R.string.error_no_backend);
        }
    }

    /**
     * Returns the login message for every IdentityException; the exception's contents are never
     * read.
     */
    public static String getErrorMessage(IdentityException e) {
        return getString(R.string.error_login);
    }

}
