/*
 * Static helpers for the CMS modules. They map template strings to height, column-count and aspect
 * values, and turn query strings into paged asset requests. They also classify query strings by
 * prefix or suffix and build QA identifiers from titles with spaces removed.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.content.Context;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.service.ovp.implementation.builder.RequestBuilder;
import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CmsTools {
    /**
     * Page size sent with every request that makeAssetRequest builds.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Order matters: the exact "carousel-wide" check must come before endsWith("wide"), which
     * would otherwise return the medium height. Templates matching none of the cases get the small
     * height, the same as "series-list".
     */
    public static int getCarouselHeightRes(String template) {
        if (template.equals("carousel-wide")) {
            return R.dimen.carousel_wide_height;
        } else if (template.endsWith("portrait")) {
            return R.dimen.module_carousel_medium;
        } else if (template.endsWith("wide")) {
            return R.dimen.module_carousel_medium;
        } else if (template.equals("series-list")) {
            return R.dimen.module_carousel_small;
        }

        return R.dimen.module_carousel_small;
    }
    /**
     * Substring matching, so a template containing both words counts as portrait; anything else
     * uses the banner column count.
     */
    public static int getColumnCountRes(String template) {
        if (template.contains("portrait")) {
            return R.integer.column_count_portrait;

        } else if (template.contains("wide")) {
            return R.integer.column_count_wide;
        } else {
            return R.integer.column_count_banner;
        }
    }
    /**
     * The first match wins. Portrait gives 2/3; wide or a banner ending gives 1.7764705;
     * "series-list" gives 2.1923077; a "link" ending gives 1.91; anything else gives 2.694737. For
     * example, "grid-banner" returns 1.7764705.
     */
    public static float getImageAspect(String template) {
        if (template.contains("portrait")) {
            return 0.6666667F;
        } else if (template.contains("wide")) {
            return 1.7764705F;
        } else if (template.endsWith("banner")) {

            return 1.7764705F;
        } else if (template.equals("series-list")) {

            return 2.1923077F;


        }
        if (template.endsWith("link")) {
            return 1.91F;
        }
        return 2.694737F;
    }

    public static PagedResponse<? extends Asset> makeAssetRequest(String query) throws OvpException {
        return makeAssetRequest(query, 1);
    }

    public static PagedResponse<? extends Asset> makeAssetRequest(String query, int page) throws OvpException {
        Context context = VikiApplication.getContext();
        // Expects "name{id, id}". For example, "tvShowsByIds{12, 34}" loses its "}" and splits
        // into "tvShowsByIds" and "12, 34", and the ids become "12" and "34". A query with no
        // braces yields one part and no ids, and "{}" splits into no parts at all.
        String[] split = query.replace("}", "").split("\\{");

        if (split.length == 0) {
            throw new OvpException(OvpException.StatusCode.INVALID_PARAMETERS);
        }

        List<String> ids = new ArrayList<>();

        if (split.length == 2) {
            ids = Arrays.asList(split[1].split(",[ ]*"));
        }
        RequestBuilder rb = ServiceHolder.assetService.buildRequest();
        // Names are matched after lower-casing, so "TvShowsByIds" works. The by-category cases
        // read only the first id, so they need an id in braces, and they ignore the page number.
        // Unknown names throw INVALID_PARAMETERS.
        switch (split[0].toLowerCase()) {
            case "tvshowsbyids":
                return rb.getTvShows().byIds(ids).setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);
            case "moviesbyids":
                return rb.getMovies().byIds(ids).setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);
            case "channelsbyids":
                return rb.getChannels().byIds(ids).setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);
            case "tvshowsbycategory":
                return rb.getTvShows().byCategoryId(ids.get(0)).setPageSize(PAGE_SIZE).connect(context);
            case "moviesbycategory":
                return rb.getMovies().byCategoryId(ids.get(0)).setPageSize(PAGE_SIZE).connect(context);
            case "channelsbycategory":
                return rb.getChannels().byCategoryId(ids.get(0)).setPageSize(PAGE_SIZE).connect(context);
            case "http://www.media-portal.example/api/v1/all_videos":
                return rb.getTvShows().all().setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);
            case "tvshows":
                return rb.getTvShows().all().setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);
            case "movies":
                return rb.getMovies().all().setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);
            case "channels":
                return rb.getChannels().all().setPageSize(PAGE_SIZE).setPageNumber(page).connect(context);

            default:
                throw new OvpException(OvpException.StatusCode.INVALID_PARAMETERS);
        }
    }


    /**
     * True for any non-null query that is none of: a "Categories" ending, an "all_videos" ending,
     * a "popular_shows" ending, a "show_videos" start, exactly "lives", or a "channels" ending.
     */
    public static boolean isAssetQuery(String query) {
        return query != null && !query.endsWith("Categories")&& !query.endsWith("all_videos") && !query.endsWith("popular_shows")&& !query.startsWith("show_videos") && !query.equals("lives") && !query.endsWith("channels");
    }


    public static boolean isCategoryQuery(String query) {
        return query != null && query.endsWith("Categories");
    }

    public static boolean isCategoryALLVideoQuery(String query) {
        return query != null && query.endsWith("all_videos");
    }
    public static boolean isCategorySeriesQuery(String query) {
        return query != null && query.endsWith("all_videos");
    }
    public static boolean isCategoryLiveTvQuery(String query) {
        return query != null && query.equals("lives");
    }
    public static boolean isCategoryPopularShow(String query) {
        return query != null && query.endsWith("popular_shows");
    }
    public static boolean isCategorySeriesVideo(String query) {
        return query != null && query.startsWith("show_videos");
    }


    /**
     * For example "grid-loadmore" matches, while "grid-loadmore2" does not.
     */
    public static boolean isLoadMoreTemplate(String template) {
        return template.endsWith("-loadmore");
    }

    /**
     * Only spaces are removed; other characters are kept. The overloads append "_Item" plus an
     * index, for example "TopPicks_Item3", or "_" plus the item title without spaces.
     */
    public static String getQaId(Container container) {
        return container.getTitle().replace(" ", "");
    }

    public static String getQaId(Container container, int i) {
        return getQaId(container) + "_Item" + i;
    }

    public static String getQaId(Container container, Item item) {
        return getQaId(container) + "_" + item.getTitle().replace(" ", "");
    }

    public static String getQaId(Container container, MyItem item) {
        return getQaId(container) + "_" + item.getTitle().replace(" ", "");
    }
}
