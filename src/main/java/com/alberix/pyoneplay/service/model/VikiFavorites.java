/*
 * Serializable holder for two lists of favourite identifiers, one for shows and one for videos,
 * with getters, setters and a toString.
 */
package com.alberix.pyoneplay.service.model;

import java.io.Serializable;
import java.util.List;

public class VikiFavorites implements Serializable {

    private List<String> favoriteShows;
    private List<String> favoriteVideos;

    public VikiFavorites() {}

    /**
     * Stores the given lists by reference without copying, so later changes to the caller's lists
     * show up here; either list may be null.
     */
    public VikiFavorites(List<String> favoriteShows, List<String> favoriteVideos) {
        this.favoriteShows = favoriteShows;
        this.favoriteVideos = favoriteVideos;
    }

    public List<String> getFavoriteShows() {
        return favoriteShows;
    }

    public void setFavoriteShows(List<String> favoriteShows) {
        this.favoriteShows = favoriteShows;
    }

    public List<String> getFavoriteVideos() {
        return favoriteVideos;
    }

    public void setFavoriteVideos(List<String> favoriteVideos) {
        this.favoriteVideos = favoriteVideos;
    }

    @Override
    public String toString() {
        // Prints null for a list that was never set.
        return "VikiFavorites{" +
                "favoriteShows=" + favoriteShows +
                ", favoriteVideos=" + favoriteVideos +
                '}';
    }
}
