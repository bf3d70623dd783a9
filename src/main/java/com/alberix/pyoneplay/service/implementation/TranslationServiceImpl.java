/*
 * Resolves translations through the shared appInitService in ServiceHolder; the int overload first
 * turns a string resource id into its text and uses that text as the key.
 */
package com.alberix.pyoneplay.service.implementation;

import android.content.Context;

import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.TranslationService;

public class TranslationServiceImpl implements TranslationService {
    @Override
    public String getTranslation(Context context, int id) {
        return getTranslation(context,context.getResources().getString(id));
    }

    @Override
    public String getTranslation(Context context, String key) {
        return ServiceHolder.appInitService.getTranslation(context,key);
    }
}
