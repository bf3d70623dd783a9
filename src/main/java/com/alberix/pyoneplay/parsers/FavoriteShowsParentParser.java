/*
 * Holds a favorite shows response: error, count and a series item array, readable only through
 * getters outside this package.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class FavoriteShowsParentParser implements Serializable {

    String error;
    String count;



    SeriesItemListParser[] list;


    public String getError() {
        return error;
    }

    public String getCount() {
        return count;
    }

    public SeriesItemListParser[] getList() {
        return list;
    }
}
