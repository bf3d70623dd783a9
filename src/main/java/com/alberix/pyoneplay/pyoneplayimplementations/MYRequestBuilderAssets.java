/*
 * Turns one asset type into request builders. Each method picks a path template, fills the ":type"
 * and ":id" placeholders, and pairs the URL with either the single-item parser or the paged-list
 * parser before returning a MYRequestBuilderParams.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.tools.OvpParser;
import hu.sydator.commons.tools.StringTools;

import java.util.List;

public class MYRequestBuilderAssets<T> {

    /**
     * For example, with type "tvshow", PATH_BY_ID becomes "/tvshow/42" for id "42", and
     * PATH_BY_CATEGORY becomes "/category/7/tvshow" for id "7".
     */
    private static final String PATH = "/:type";
    private static final String PATH_BY_ID = "/:type/:id";
    private static final String PATH_BY_CATEGORY = "/category/:id/:type";


    private String type;
    private OvpParser<T> parser;
    private OvpParser<PagedResponse<T>> listParser;
    private MYAssetService assetService;
    /**
     * Package-private, so only classes in this package construct it, such as MYRequestBuilder.
     */
    MYRequestBuilderAssets(MYAssetService assetService, String type, OvpParser<T> parser, OvpParser<PagedResponse<T>> listParser) {
        this.assetService = assetService;
        this.type = type;
        this.parser = parser;
        this.listParser = listParser;
    }

    /**
     * A null id marks the URL as invalid through setValidity rather than throwing here.
     */
    public MYRequestBuilderParams<T> byId(String id) {
        PathUrl url = new PathUrl(PATH_BY_ID)
                .addFixedParam(":type", type)
                .addFixedParam(":id", id)
                .setValidity(id != null);
        return new MYRequestBuilderParams<>(assetService, url, parser);
    }

    /**
     * Uses the same path as byId with the ids joined by commas, so ["a","b"] gives "/tvshow/a,b".
     * A null or empty list marks the URL invalid, and the result is parsed as a paged list.
     */
    public MYRequestBuilderParams<PagedResponse<T>> byIds(List<String> ids) {
        PathUrl url = new PathUrl(PATH_BY_ID)
                .addFixedParam(":type", type)
                .addFixedParam(":id", StringTools.join(ids, ","))
                .setValidity(ids != null && !ids.isEmpty());
        return new MYRequestBuilderParams<>(assetService, url, listParser);
    }

    public MYRequestBuilderParams<PagedResponse<T>> byCategoryId(String id) {
        PathUrl url = new PathUrl(PATH_BY_CATEGORY)
                .addFixedParam(":type", type)
                .addFixedParam(":id", id)
                .setValidity(id != null);
        return new MYRequestBuilderParams<>(assetService, url, listParser);
    }

    /**
     * No id is involved, so no validity flag is set and the list parser is used.
     */
    public MYRequestBuilderParams<PagedResponse<T>> all() {
        PathUrl url = new PathUrl(PATH).addFixedParam(":type", type);
        return new MYRequestBuilderParams<>(assetService, url, listParser);
    }

}
