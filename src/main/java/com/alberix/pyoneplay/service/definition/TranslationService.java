package com.alberix.pyoneplay.service.definition;

import android.content.Context;

// Translation lookup either by string key or by resource id.
public interface TranslationService {
    String getTranslation(Context context, String origValue);
    /**
     * Same lookup as above, but keyed by a resource id instead.
     */
    String getTranslation(Context context, int origId);
}
