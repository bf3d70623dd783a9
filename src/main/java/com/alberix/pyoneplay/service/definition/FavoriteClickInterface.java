/*
 * Callback for a favourite click, passing the item, its view, the current state, container data
 * and an OnFavoriteResult for the outcome.
 */
package com.alberix.pyoneplay.service.definition;

import android.view.View;

import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;

public interface FavoriteClickInterface {
    public void favoriteClicked(MyItem clickedItem, View fav, boolean isFav, Object favContainer, OnFavoriteResult result, String containerTitle, String src2, String src3);
}
