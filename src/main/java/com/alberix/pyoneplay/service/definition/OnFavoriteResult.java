/*
 * Callback that hands back the MyItem a favourite action concerned.
 */
package com.alberix.pyoneplay.service.definition;

import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;

public interface OnFavoriteResult {
    public void onResult(MyItem clickedItem);
}
