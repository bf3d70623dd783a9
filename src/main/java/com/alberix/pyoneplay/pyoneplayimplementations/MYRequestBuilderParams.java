/*
 * Fluent builder for the query part of one asset request. Each setter adds a query parameter to
 * the shared PathUrl and returns this so calls chain. build folds in the collected parental
 * ratings and packs URL, parser and cache flag into a Request. The connect methods delegate to
 * MYAssetService, and only the async ones call build.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.content.Context;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.service.ovp.implementation.builder.Request;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.model.ParentalRating;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.tools.StringTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MYRequestBuilderParams<T> {

    public enum SortingOrder {
        asc, desc
    }

    /**
     * Caching is on unless setCacheEnabled(false) is called before build.
     */
    private boolean isCacheEnabled = true;

    private PathUrl pathUrl;
    private ThrowingParser<Response, T, OvpException> parser;
    private MYAssetService assetService;

    /**
     * Ratings are only collected here; they reach the URL when build runs.
     */
    private ArrayList<ParentalRating> parentalRatings = new ArrayList<>();

    MYRequestBuilderParams(MYAssetService assetService, PathUrl pathUrl, ThrowingParser<Response, T, OvpException> parser) {
        this.assetService = assetService;
        this.pathUrl = pathUrl;
        this.parser = parser;
    }

    public MYRequestBuilderParams<T> setPageSize(int pageSize) {
        pathUrl.addQueryParam("pageSize", pageSize + "");
        return this;
    }

    public MYRequestBuilderParams<T> setPageNumber(int pageNumber) {
        pathUrl.addQueryParam("pageNumber", pageNumber + "");
        return this;
    }

    /**
     * Asks for the page after the given one with the same page size; a response at page 2 with
     * size 20 adds pageSize=20 and pageNumber=3. A null response leaves the URL unchanged.
     */
    public MYRequestBuilderParams<T> setNextPage(PagedResponse<?> response) {
        if (response != null) {
            pathUrl
                    .addQueryParam("pageSize", response.getPageSize() + "")
                    .addQueryParam("pageNumber", (response.getPageNumber() + 1) + "");
        }
        return this;
    }

    public MYRequestBuilderParams<T> setSortBy(String fieldName, SortingOrder order) {
        if (fieldName != null && order != null) {
            // The value is the field name and the enum constant name joined by a pipe, for example
            // "title|desc". It is skipped if either argument is null.
            pathUrl.addQueryParam("sortBy", fieldName + "|" + order.name());
        }
        return this;
    }

    public MYRequestBuilderParams<T> addParentalRating(ParentalRating rating) {
        if (rating != null) {
            parentalRatings.add(rating);
        }
        return this;
    }

    public MYRequestBuilderParams<T> setEpisodes(boolean sendEpisodes) {
        pathUrl.addQueryParam("episodes", sendEpisodes + "");
        return this;
    }

    public MYRequestBuilderParams<T> setSeasons(boolean sendSeasons) {
        pathUrl.addQueryParam("seasons", sendSeasons + "");
        return this;
    }

    public MYRequestBuilderParams<T> setCacheEnabled(boolean cacheEnabled) {
        isCacheEnabled = cacheEnabled;
        return this;
    }

    /**
     * Ratings go into a single comma-joined "parentalRatings" parameter; with none collected, the
     * parameter is left out.
     */
    public Request<T> build() {
        //adding parental ratings
        if (parentalRatings != null && !parentalRatings.isEmpty()) {
            pathUrl.addQueryParam("parentalRatings", StringTools.join(parentalRatings, ","));
        }

        return new Request<T>(pathUrl, parser, isCacheEnabled);
    }

    /**
     * Passes domainCode as the service's path argument without using this builder's URL or parser.
     * An UnsupportedEncodingException is printed and null is returned, while OvpException
     * propagates to the caller.
     */
    public String connect(Context context, String domainCode) throws OvpException {
        if (assetService == null) {
            throw new IllegalStateException("RequestBuilder must be initialised with an AssetService instance for this method to work.");
        }
        try {
            return assetService.connect(context, domainCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps to the service overload that takes both a domain code and a path, with parameters as
     * the path.
     */
    public String connect(Context context, String domainCode, String parameters) throws OvpException {
        if (assetService == null) {
            throw new IllegalStateException("RequestBuilder must be initialised with an AssetService instance for this method to work.");
        }
        try {
            return assetService.connect(context, domainCode, parameters);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the Request first, so parental ratings are added, and passes domain as the service's
     * path argument.
     */
    public Cancellable connectAsync(Context context, String domain, Callback<String> callback, Callback<OvpException> errback) {
        if (assetService == null) {
            throw new IllegalStateException("RequestBuilder must be initialised with an AssetService instance for this method to work.");
        }

        return assetService.connectAsync(context,  domain, build(), callback, errback);
    }
    /**
     * Same as above, but domain goes to the service as the domain code and param as the path.
     */
    public Cancellable connectAsync(Context context, String domain, String param, Callback<String> callback, Callback<OvpException> errback) {
        if (assetService == null) {
            throw new IllegalStateException("RequestBuilder must be initialised with an AssetService instance for this method to work.");
        }

        return assetService.connectAsync(context,  domain,param, build(), callback, errback);

    }

}
