/*
 * Converts parsed response objects holding video or series entries into flat lists of MyItem, one
 * item per source entry, kept in input order. Each converter stamps every item with the list size
 * and its own index, copies the text and id fields that are non-null, and wraps a single MYMedia
 * picture in a one-element list. The converters differ mainly in which source array they read,
 * whether the title falls back to name, and how the picture URL is chosen. Video converters pass
 * the duration string through getDuration to build a short label. All methods are static and keep
 * no state between calls.
 */
package com.alberix.pyoneplay.parsers;

import com.alberix.pyoneplay.pyoneplayimplementations.MYMedia;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ParserToListItem {

    /**
     * Maps a video response to items, reading whichever of list, related_list or data is found
     * first, and filling both item fields and one picture per entry.
     */
    public static List<MyItem> getListItem(VideoParentParser listItems) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();

        // Length comes from the first non-null array in the order list, related_list, data. A
        // non-null but empty list yields 0, so no items are built even if related_list has
        // entries. When all three are null the result is an empty list.
        int length=0;
        if(listItems.getList()!=null){
            length= listItems.getList().length;
        }else if(listItems.getRelated_list()!=null){
            length= listItems.getRelated_list().length;
        }else if(listItems.getData()!=null){
            length= listItems.getData().length;
        }

        for (int i=0;i<length;i++) {
            // The new instance is always replaced, because the pick below uses the same order and
            // the array chosen for length is non-empty whenever the loop runs, so index i stays
            // within that array.
            VideoItemListParser item_list=new VideoItemListParser();
            if(listItems.getList()!=null && listItems.getList().length>0){
                item_list= listItems.getList()[i];
            }else if(listItems.getRelated_list()!=null && listItems.getRelated_list().length>0){
                item_list= listItems.getRelated_list()[i];
            }else if(listItems.getData()!=null && listItems.getData().length>0){
                item_list= listItems.getData()[i];
            }

            MyItem item=new MyItem();
            // Every item carries the list size and its zero-based index, so with 3 entries the
            // items get totals of 3 and indexes 0, 1 and 2.
            item.setTotalCount(length);
            item.setCurrItemNo(i);
            item.setAction(item_list.getAsset_type());
            // Actiondata takes show_name even when it is null, while the display text and title
            // below fall back to name in that case.
            item.setActiondata(item_list.getShow_name());
            if(item_list.getShow_name()!=null){
                item.setDisplaytext(item_list.getShow_name());
                item.setTitle(item_list.getShow_name());
            }else{
                item.setDisplaytext(item_list.getName());
                item.setTitle(item_list.getName());
            }

            if(item_list.getMyan_name()!=null){
                item.setMyan_name(item_list.getMyan_name());
            }

            if(item_list.getMyan_z_name()!=null){
                item.setMyan_z_name(item_list.getMyan_z_name());
            }

            // The raw duration is replaced by the formatted label, for example "5400000" becomes
            // "1h 30m".
            if(item_list.getDuration()!=null){
                item.setDuration(getDuration(item_list.getDuration()));
            }

            if(item_list.getName()!=null)item.setName(item_list.getName());
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getName()!=null)item.setName(item_list.getName());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());
            if(item_list.getStart_date()!=null)item.setStartDate(item_list.getStart_date());

            if(item_list.getFirst_airing_date()!=null)item.setFirst_airing_date(item_list.getFirst_airing_date());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            if(item_list.getId()!=null)item.setId(item_list.getId());
            if(item_list.getChannel_id()!=null)item.setChannel_id(item_list.getChannel_id());
            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());

            MYMedia image = new MYMedia();
            // The main picture URL prefers preview_image_url, then s3_header_path, then
            // s3_file_path. If all three are null, the file URL is never set.
            if(item_list.getPreview_image_url()!=null){
                image.setFileUrl(item_list.getPreview_image_url());
            }else if(item_list.getS3_header_path()!=null){
                image.setFileUrl(item_list.getS3_header_path());
            }else if(item_list.getS3_file_path()!=null){
                image.setFileUrl(item_list.getS3_file_path());
            }
            // These three URLs are copied without null checks, so they may be null on the picture.
            image.setFile_header_url(item_list.getS3_header_path());
            image.setFile_center_url(item_list.getS3_center_path());
            image.setFile_channel_url(item_list.getS3_thumb_path());
            if(item_list.getChannel_s3_file_path()!=null){
                image.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }

            if(item_list.getChannel_s3_thumb_path()!=null){
                image.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }

            // The picture is always wrapped in a list holding exactly one element.
            List<MYMedia> images = new ArrayList<MYMedia>();
            images.add(image);
            item.setImage(images);
            item.setEmbedCode(item_list.getEmbed_code());

            results.add(item);
        }

        return results;
    }

    /**
     * Same mapping as the video response converter, with episode_videos added as a fourth source
     * and a different rule for the title, the Myanmar names and the picture.
     */
    public static List<MyItem> getListItem(SeriesVideoParentParser listItems) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();

        // Episode_videos is checked last, so it is read only when list, related_list and data are
        // all null. As before, a non-null empty array earlier in the order gives zero items.
        int length=0;
        if(listItems.getList()!=null){
            length= listItems.getList().length;
        }else if(listItems.getRelated_list()!=null){
            length= listItems.getRelated_list().length;
        }else if(listItems.getData()!=null){
            length= listItems.getData().length;
        }else if(listItems.getEpisode_videos()!=null){
            length= listItems.getEpisode_videos().length;
        }

        for (int i=0;i<length;i++) {
            VideoItemListParser item_list=new VideoItemListParser();
            if(listItems.getList()!=null && listItems.getList().length>0){
                item_list= listItems.getList()[i];
            }else if(listItems.getRelated_list()!=null && listItems.getRelated_list().length>0){
                item_list= listItems.getRelated_list()[i];
            }else if(listItems.getData()!=null && listItems.getData().length>0){
                item_list= listItems.getData()[i];
            }else if(listItems.getEpisode_videos()!=null && listItems.getEpisode_videos().length>0){
                item_list= listItems.getEpisode_videos()[i];
            }

            MyItem item=new MyItem();
            item.setTotalCount(length);
            item.setCurrItemNo(i);
            item.setAction(item_list.getAsset_type());
            item.setActiondata(item_list.getShow_name());
            // Unlike the first converter, the title and display text have no fallback to name, so
            // they stay null when show_name is null.
            item.setDisplaytext(item_list.getShow_name());
            item.setTitle(item_list.getShow_name());

            if(item_list.getName()!=null)item.setName(item_list.getName());

            // Only one of the two names is set: myan_z_name wins when it is non-empty, otherwise
            // myan_name is used. An empty string counts as missing here, while the first converter
            // copies any non-null value.
            if(item_list.getMyan_z_name()!=null && !item_list.getMyan_z_name().isEmpty()){
                item.setMyan_z_name(item_list.getMyan_z_name());
            }else if(item_list.getMyan_name()!=null && !item_list.getMyan_name().isEmpty()){
                item.setMyan_name(item_list.getMyan_name());
            }

            if(item_list.getDuration()!=null)item.setDuration(getDuration(item_list.getDuration()));
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getName()!=null)item.setName(item_list.getName());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());
            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());

            if(item_list.getStart_date()!=null)item.setStartDate(item_list.getStart_date());

            if(item_list.getFirst_airing_date()!=null)item.setFirst_airing_date(item_list.getFirst_airing_date());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            if(item_list.getId()!=null)item.setId(item_list.getId());

            MYMedia image = new MYMedia();
            // The picture URL is preview_image_url, otherwise s3_header_path, which may itself be
            // null; s3_file_path is not consulted.
            if(item_list.getPreview_image_url()!=null){
                image.setFileUrl(item_list.getPreview_image_url());
            }else {
                image.setFileUrl(item_list.getS3_header_path());
            }
            image.setFile_header_url(item_list.getS3_header_path());
            image.setFile_center_url(item_list.getS3_center_path());
            image.setFile_channel_url(item_list.getS3_thumb_path());
            if(item_list.getChannel_s3_file_path()!=null){
                image.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }
            if(item_list.getChannel_s3_thumb_path()!=null){
                image.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }
            List<MYMedia> images = new ArrayList<MYMedia>();
            images.add(image);
            item.setImage(images);
            item.setEmbedCode(item_list.getEmbed_code());
            results.add(item);
        }

        return results;
    }

    /**
     * Maps a series response to items whose action is always "series"; isSearch decides which
     * image path becomes the main picture URL.
     */
    public static List<MyItem> getListItem(SeriesParentParser listItems,boolean isSearch) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();

        int length=0;
        // Here a source is chosen only if it is both non-null and non-empty, so an empty list
        // falls through to the next array. For example, an empty list with two shows yields two
        // items built from shows.
        if(listItems.getList()!=null && listItems.getList().length>0){
            length= listItems.getList().length;
        }else if(listItems.getRelated_list()!=null && listItems.getRelated_list().length>0){
            length= listItems.getRelated_list().length;
        }else if(listItems.getData()!=null && listItems.getData().length>0){
            length= listItems.getData().length;
        }else if(listItems.getShows()!=null && listItems.getShows().length>0){
            length= listItems.getShows().length;
        }

        for (int i=0;i<length;i++) {
            SeriesItemListParser item_list=new SeriesItemListParser();
            if(listItems.getList()!=null && listItems.getList().length>0){
                item_list= listItems.getList()[i];
            }else if(listItems.getRelated_list()!=null && listItems.getRelated_list().length>0){
                item_list= listItems.getRelated_list()[i];
            }else if(listItems.getData()!=null && listItems.getData().length>0){
                item_list= listItems.getData()[i];
            }else if(listItems.getShows()!=null && listItems.getShows().length>0){
                item_list= listItems.getShows()[i];
            }

            MyItem item=new MyItem();
            item.setTotalCount(length);
            item.setCurrItemNo(i);
            // The action is the fixed string "series" rather than a value taken from the entry.
            item.setAction("series");
            item.setActiondata(item_list.getShow_name());

            if(item_list.getName()!=null)item.setName(item_list.getName());
            // Title and display text are set only when show_name is present, so they keep their
            // initial values otherwise.
            if(item_list.getShow_name()!=null) {
                item.setDisplaytext(item_list.getShow_name());
                item.setTitle(item_list.getShow_name());
            }
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());

            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());
            if(item_list.getStartDate()!=null)item.setStartDate(item_list.getStartDate());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            if(item_list.getId()!=null)item.setId(item_list.getId());

            // The portrait and landscape images are stored on the item itself, apart from the
            // picture list built below.
            if(item_list.getPortrait_image()!=null)item.setPortrait_image(item_list.getPortrait_image());
            if(item_list.getLandscape_image()!=null)item.setLandscape_image(item_list.getLandscape_image());

            MYMedia photo = new MYMedia();
            // Search results use s3_file_path and other screens use s3_header_path. Neither is
            // null-checked, and the header and channel URLs are never set on this picture.
            if(isSearch){
                photo.setFileUrl(item_list.getS3_file_path());
            }else{
                photo.setFileUrl(item_list.getS3_header_path());
            }
            photo.setFile_center_url(item_list.getS3_center_path());
            if(item_list.getChannel_s3_file_path()!=null){
                photo.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }
            if(item_list.getChannel_s3_thumb_path()!=null){
                photo.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }
            List<MYMedia> photos = new ArrayList<MYMedia>();
            photos.add(photo);
            item.setImage(photos);

            results.add(item);
        }

        return results;
    }

    /**
     * Converts a bare series array with the same field mapping as the series response converter.
     * Both the array and its elements must be non-null, because length and each getter are read
     * directly.
     */
    public static List<MyItem> getListItem(SeriesItemListParser[] listItems,boolean isSearch) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();
        for(int i=0;i<listItems.length;i++){
            SeriesItemListParser item_list = listItems[i];

            MyItem item=new MyItem();
            // The total count is the array length, so every item in a 4-element array reports 4.
            item.setTotalCount(listItems.length);
            item.setCurrItemNo(i);
            item.setAction("series");
            item.setActiondata(item_list.getShow_name());

            if(item_list.getName()!=null)item.setName(item_list.getName());
            if(item_list.getShow_name()!=null) {
                item.setDisplaytext(item_list.getShow_name());
                item.setTitle(item_list.getShow_name());
                item.setActiondata(item_list.getShow_name());
            }
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());

            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());
            if(item_list.getStartDate()!=null)item.setStartDate(item_list.getStartDate());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            if(item_list.getId()!=null)item.setId(item_list.getId());

            if(item_list.getPortrait_image()!=null)item.setPortrait_image(item_list.getPortrait_image());
            if(item_list.getLandscape_image()!=null)item.setLandscape_image(item_list.getLandscape_image());

            MYMedia photo = new MYMedia();
            // Same picture rule as the series response converter: file path for search, header
            // path otherwise.
            if(isSearch){
                photo.setFileUrl(item_list.getS3_file_path());
            }else{
                photo.setFileUrl(item_list.getS3_header_path());
            }
            photo.setFile_center_url(item_list.getS3_center_path());
            if(item_list.getChannel_s3_file_path()!=null){
                photo.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }
            if(item_list.getChannel_s3_thumb_path()!=null){
                photo.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }
            List<MYMedia> photos = new ArrayList<MYMedia>();
            photos.add(photo);
            item.setImage(photos);

            results.add(item);
        }

        return results;
    }

    /**
     * Converts a bare video array. The action comes from asset_type, the duration is formatted,
     * and the array and its elements must be non-null.
     */
    public static List<MyItem> getListItem(VideoItemListParser[] listItems) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();
        for(int i=0;i<listItems.length;i++){
            VideoItemListParser item_list = listItems[i];

            MyItem item=new MyItem();
            item.setTotalCount(listItems.length);
            item.setCurrItemNo(i);
            item.setAction(item_list.getAsset_type());
            item.setActiondata(item_list.getShow_name());

            if(item_list.getName()!=null)item.setName(item_list.getName());
            if(item_list.getShow_name()!=null) {
                item.setDisplaytext(item_list.getShow_name());
                item.setTitle(item_list.getShow_name());
                item.setActiondata(item_list.getShow_name());
            }
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());

            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());
            if(item_list.getId()!=null)item.setId(item_list.getId());

            if(item_list.getDuration()!=null)item.setDuration(getDuration(item_list.getDuration()));
            item.setEmbedCode(item_list.getEmbed_code());

            if(item_list.getStart_date()!=null)item.setStartDate(item_list.getStart_date());
            if(item_list.getFirst_airing_date()!=null)item.setFirst_airing_date(item_list.getFirst_airing_date());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            MYMedia photo = new MYMedia();
            // The main picture URL is always s3_file_path, with no fallback to preview or header
            // paths.
            photo.setFileUrl(item_list.getS3_file_path());
            photo.setFile_center_url(item_list.getS3_center_path());
            if(item_list.getChannel_s3_file_path()!=null){
                photo.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }
            if(item_list.getChannel_s3_thumb_path()!=null){
                photo.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }
            List<MYMedia> photos = new ArrayList<MYMedia>();
            photos.add(photo);
            item.setImage(photos);

            results.add(item);
        }

        return results;
    }

    /**
     * Builds search items from the shows array only; list, related_list and data are ignored, and
     * the action is never set.
     */
    public static  List<MyItem> getListItemForSearch(SeriesParentParser listItems,boolean isSearch) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();

        int length=0;
        // Only a non-null shows array gives a nonzero length; when shows is null, the result is
        // empty.
        if(listItems.getShows()!=null){
            length= listItems.getShows().length;
        }

        for (int i=0;i<length;i++) {
            SeriesItemListParser item_list=new SeriesItemListParser();
            if(listItems.getShows()!=null && listItems.getShows().length>0){
                item_list= listItems.getShows()[i];
            }


            MyItem item=new MyItem();
            item.setTotalCount(length);
            item.setCurrItemNo(i);
            item.setActiondata(item_list.getShow_name());

            if(item_list.getName()!=null)item.setName(item_list.getName());
            if(item_list.getShow_name()!=null) {
                item.setDisplaytext(item_list.getShow_name());
                item.setTitle(item_list.getShow_name());
            }
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());

            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());
            if(item_list.getStartDate()!=null)item.setStartDate(item_list.getStartDate());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            if(item_list.getId()!=null)item.setId(item_list.getId());

            MYMedia photo = new MYMedia();
            // As in the other series converters, isSearch selects the file path and otherwise the
            // header path.
            if(isSearch){
                photo.setFileUrl(item_list.getS3_file_path());
            }else{
                photo.setFileUrl(item_list.getS3_header_path());
            }
            photo.setFile_center_url(item_list.getS3_center_path());
            if(item_list.getChannel_s3_file_path()!=null){
                photo.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }
            if(item_list.getChannel_s3_thumb_path()!=null){
                photo.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }
            List<MYMedia> photos = new ArrayList<MYMedia>();
            photos.add(photo);
            item.setImage(photos);

            results.add(item);
        }

        return results;
    }

    /**
     * Video conversion for the favorites screen. It keeps myan_name and myan_z_name when present
     * and picks the picture as noted below.
     */
    public static List<MyItem> getListItemForFavorite(VideoItemListParser[] listItems) throws Exception {
        List<MyItem> results=new ArrayList<MyItem>();
        for(int i=0;i<listItems.length;i++){
            VideoItemListParser item_list = listItems[i];

            MyItem item=new MyItem();
            item.setTotalCount(listItems.length);
            item.setCurrItemNo(i);
            item.setAction(item_list.getAsset_type());
            item.setActiondata(item_list.getShow_name());

            if(item_list.getName()!=null)item.setName(item_list.getName());
            // Both names are copied independently whenever they are non-null, so an item may carry
            // both, unlike the series video converter, which keeps only one.
            if(item_list.getMyan_name()!= null){
                item.setMyan_name(item_list.getMyan_name());
            }
            if(item_list.getMyan_z_name()!= null){
                item.setMyan_z_name(item_list.getMyan_z_name());
            }
            if(item_list.getShow_name()!=null) {
                item.setDisplaytext(item_list.getShow_name());
                item.setTitle(item_list.getShow_name());
                item.setActiondata(item_list.getShow_name());
            }
            if(item_list.getDescription()!=null)item.setDescription(item_list.getDescription());
            if(item_list.getShow_name()!=null)item.setShowName(item_list.getShow_name());

            if(item_list.getShow_id()!=null)item.setShow_id(item_list.getShow_id());
            if(item_list.getId()!=null)item.setId(item_list.getId());

            if(item_list.getDuration()!=null)item.setDuration(getDuration(item_list.getDuration()));
            item.setEmbedCode(item_list.getEmbed_code());

            if(item_list.getStart_date()!=null)item.setStartDate(item_list.getStart_date());
            if(item_list.getFirst_airing_date()!=null)item.setFirst_airing_date(item_list.getFirst_airing_date());
            if(item_list.getTable_type()!=null)item.setTable_type(item_list.getTable_type());

            MYMedia photo = new MYMedia();
            // S3_file_path is used unless it is null or empty; only then is preview_image_url
            // taken, and that may itself be null.
            if(item_list.getS3_file_path()!=null && !item_list.getS3_file_path().isEmpty()){
                photo.setFileUrl(item_list.getS3_file_path());
            }else{
                photo.setFileUrl(item_list.getPreview_image_url());
            }
            photo.setFile_center_url(item_list.getS3_center_path());
            if(item_list.getChannel_s3_file_path()!=null){
                photo.setChannel_s3_file_path(item_list.getChannel_s3_file_path());
            }
            if(item_list.getChannel_s3_thumb_path()!=null){
                photo.setChannel_s3_thumb_path(item_list.getChannel_s3_thumb_path());
            }
            List<MYMedia> photos = new ArrayList<MYMedia>();
            photos.add(photo);
            item.setImage(photos);

            results.add(item);
        }

        return results;
    }

    /**
     * Formats a duration string, read as milliseconds, into a short label built from its largest
     * units, such as "1h 30m", "2m" or "45s", or an empty string for under one second.
     */
    public static String getDuration(String duration) throws Exception {

        // Parsing through BigDecimal accepts decimal or exponent forms; longValue drops any
        // fraction, and a non-numeric string throws NumberFormatException.
        BigDecimal b=new BigDecimal(duration);
        long testLong=b.longValue();
        // Integer division converts to whole seconds, so any value below 1000 becomes 0 and
        // produces an empty label.
        testLong=testLong/1000;
        // The cast narrows to int, so the number of seconds must fit in an int to produce a
        // meaningful label.
        int dur = (int) testLong;

        // Splits the seconds into hours, minutes and seconds, for example 5400 seconds gives 1
        // hour, 30 minutes and 0 seconds.
        int hour = dur / 3600;
        dur = dur - hour * 3600;
        int min = dur / 60;
        dur = dur - min * 60;
        int sec = dur;
        String durString = "";
        // Only the largest units are shown. With hours, seconds are dropped, and an exact hour
        // such as 3600 seconds gives "1h " with a trailing space. With minutes only, 125 seconds
        // gives "2m". Below a minute, 45 seconds gives "45s". Zero or negative totals give "".
        if (hour > 0)
            durString = String.valueOf(hour) + "h" + " " + (min == 0 ? "" : String.valueOf(min)+ "m");
        else if (min > 0 )
            durString = String.valueOf(min) + "m";
        else if (sec > 0 )
            durString = String.valueOf(sec) + "s";
        return durString;
    }
}
