/*
 * Turns the chosen selection into a PathUrl from one of three templates with the type and id
 * filled in, marks it invalid when the id is missing, and hands it with the matching parser to
 * RequestBuilderParams. byId parses a single item; byIds, byCategoryId and all parse a page of
 * items.
 */
package hu.sydator.commons.service.ovp.implementation.builder;

import java.util.List;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.service.ovp.AssetService;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.tools.OvpParser;
import hu.sydator.commons.tools.StringTools;

/**
 * Selects the assets of one type: /:type, /:type/:id (ids comma-joined) or /category/:id/:type.
 * A missing id makes the URL invalid, so the request fails with INVALID_PARAMETERS.
 */
public class RequestBuilderAssets<T> {

    private static final String PATH = "/:type";
    /**
     * Shared by byId and byIds; with several ids the :id slot holds them comma-joined, and PathUrl
     * leaves commas unencoded, so ids a and b for movies give /movie/a,b.
     */
    private static final String PATH_BY_ID = "/:type/:id";
    /**
     * The id is the category's while the results are of this builder's type, e.g. id 7 for TV
     * shows gives /category/7/tvshow.
     */
    private static final String PATH_BY_CATEGORY = "/category/:id/:type";

    private final AssetService assetService;
    private final String type;
    private final OvpParser<T> parser;
    private final OvpParser<PagedResponse<T>> listParser;

    RequestBuilderAssets(AssetService assetService, String type, OvpParser<T> parser, OvpParser<PagedResponse<T>> listParser) {
        this.assetService = assetService;
        this.type = type;
        this.parser = parser;
        this.listParser = listParser;
    }

    public RequestBuilderParams<T> byId(String id) {
        // A null id still builds the URL, with an empty segment in its place, but the false
        // validity stops it in connect with INVALID_PARAMETERS.
        PathUrl url = new PathUrl(PATH_BY_ID)
                .addFixedParam(":type", type)
                .addFixedParam(":id", id)
                .setValidity(id != null);
        return new RequestBuilderParams<>(assetService, url, parser);
    }

    public RequestBuilderParams<PagedResponse<T>> byIds(List<String> ids) {
        // Validity looks only at the list itself, not at its elements.
        PathUrl url = new PathUrl(PATH_BY_ID)
                .addFixedParam(":type", type)
                .addFixedParam(":id", StringTools.join(ids, ","))
                .setValidity(ids != null && !ids.isEmpty());
        return new RequestBuilderParams<>(assetService, url, listParser);
    }

    public RequestBuilderParams<PagedResponse<T>> byCategoryId(String id) {
        PathUrl url = new PathUrl(PATH_BY_CATEGORY)
                .addFixedParam(":type", type)
                .addFixedParam(":id", id)
                .setValidity(id != null);
        return new RequestBuilderParams<>(assetService, url, listParser);
    }

    public RequestBuilderParams<PagedResponse<T>> all() {
        // No id to check, so the URL keeps its default validity of true.
        return new RequestBuilderParams<>(assetService, new PathUrl(PATH).addFixedParam(":type", type), listParser);
    }
}
