/*
 * Entry point for building asset requests. It holds the service and one single-item parser plus
 * one paged-list parser per asset kind, and getTvShows hands the TV show pair to a type-specific
 * builder for the "tvshow" path.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.model.TVChannel;
import hu.sydator.commons.service.ovp.model.TVShow;
import hu.sydator.commons.service.ovp.tools.OvpParser;

public class MYRequestBuilder {

    private MYAssetService assetService;

    /**
     * getTvShows passes tvShowParser and tvShowListParser; the asset and channel parsers are
     * created here with each builder.
     */
    private OvpParser<Asset> assetParser = new OvpParser<Asset>() {
    };
    private OvpParser<TVShow> tvShowParser = new OvpParser<TVShow>() {
    };
    private OvpParser<TVChannel> tvChannelParser = new OvpParser<TVChannel>() {
    };

    private OvpParser<PagedResponse<Asset>> assetListParser = new OvpParser<PagedResponse<Asset>>() {
    };
    private OvpParser<PagedResponse<TVShow>> tvShowListParser = new OvpParser<PagedResponse<TVShow>>() {
    };
    private OvpParser<PagedResponse<TVChannel>> tvChannelListParser = new OvpParser<PagedResponse<TVChannel>>() {
    };

    /**
     * The service may be null for building requests, but the connect methods in
     * MYRequestBuilderParams then throw IllegalStateException.
     */
    public MYRequestBuilder(MYAssetService assetService) {
        this.assetService = assetService;
    }

    public MYRequestBuilderAssets<TVShow> getTvShows() {
        return new MYRequestBuilderAssets<>(assetService, "tvshow", tvShowParser, tvShowListParser);
    }

}
