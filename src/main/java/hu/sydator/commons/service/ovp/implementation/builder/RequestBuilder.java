/*
 * Starts the fluent chain for the four catalogue types. Each method gives a RequestBuilderAssets
 * the path word of its type and two parsers, one for a single item and one for a PagedResponse
 * page, and the later selection step picks which of the two is used.
 */
package hu.sydator.commons.service.ovp.implementation.builder;

import hu.sydator.commons.service.ovp.AssetService;
import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.Category;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.model.TVChannel;
import hu.sydator.commons.service.ovp.model.TVShow;
import hu.sydator.commons.service.ovp.tools.OvpParser;

/**
 * Entry point of a catalogue request: pick the asset type here, then the selection
 * (byId, byIds, byCategoryId, all), then the paging, then connect.
 */
public class RequestBuilder {

    private final AssetService assetService;

    public RequestBuilder(AssetService assetService) {
        this.assetService = assetService;
    }

    /**
     * Each parser is an empty anonymous subclass because OvpParser is abstract and reads its
     * target type, here TVShow or PagedResponse<TVShow>, from that subclass's declaration.
     */
    public RequestBuilderAssets<TVShow> getTvShows() {
        return new RequestBuilderAssets<>(assetService, "tvshow",
                new OvpParser<TVShow>() {
                }, new OvpParser<PagedResponse<TVShow>>() {
                });
    }

    /**
     * The target is plain Asset, yet the Asset deserializer in OvpParser still builds a TVShow or
     * TVChannel when an item's JSON type field says so.
     */
    public RequestBuilderAssets<Asset> getMovies() {
        return new RequestBuilderAssets<>(assetService, "movie",
                new OvpParser<Asset>() {
                }, new OvpParser<PagedResponse<Asset>>() {
                });
    }

    public RequestBuilderAssets<TVChannel> getChannels() {
        return new RequestBuilderAssets<>(assetService, "channel",
                new OvpParser<TVChannel>() {
                }, new OvpParser<PagedResponse<TVChannel>>() {
                });
    }

    public RequestBuilderAssets<Category> getCategories() {
        return new RequestBuilderAssets<>(assetService, "category",
                new OvpParser<Category>() {
                }, new OvpParser<PagedResponse<Category>>() {
                });
    }
}
