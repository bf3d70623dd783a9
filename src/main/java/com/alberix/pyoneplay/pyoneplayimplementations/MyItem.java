/*
 * Serializable record for one catalogue entry: titles, display text, action data, image list and
 * URLs, show and channel ids, dates and a favourite flag, each a private field behind a getter and
 * setter. The view modules read it to choose layouts, images and click targets. Most accessors
 * pass values straight through; the exceptions are getDescription and getName, which trim, and
 * setFirst_airing_date, which blanks the all-zero date.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import java.io.Serializable;
import java.util.List;

/**
 * Works with Java serialization as long as the image list and its MYMedia elements are
 * serializable too, since every other field is a String, int or boolean.
 */
public class MyItem implements Serializable{
    private String type;
    private String title;
	/**
	 * The modules only ever read the first element, for its file URL or channel file URL, and
	 * check for null or empty before doing so.
	 */
	private List<MYMedia> image;
    private String duration;

    private String name;
    private String description;
    private int totalCount;
    private int currItemNo;
    private String template;
    private String showName;
    private String show_id;
    private String startDate;
    /**
     * MyItemModuleLiveTv compares this case-insensitively with "channels" and "lives" to pick a
     * layout, an image URL and a click target; null matches neither.
     */
    private String table_type;
    /**
     * Sent as the "liveTvid" extra when a "lives" entry is clicked in MyItemModuleLiveTv.
     */
    private String id;
    /**
     * Text shown on the card by MyItemModule.
     */
    private String displaytext;
    private String actiondata;
    /**
     * MyItemModule opens series details only when this equals "series", ignoring case.
     */
    private String action;
    
    private String show_image_url;

    private String show_header_image_url;

    private String show_center_image_ur;

    /**
     * Preferred by MyItemModule over the first image's file URL when non-null.
     */
    private String portrait_image;

    /**
     * Preferred by NewSeriesListModule over the first image's file URL, but only when the image
     * list is non-empty.
     */
    private String landscape_image;

    private String tv_show_header;

    private String tv_show_colorcode;

    private String myan_name;
    
    private String myan_z_name;
    
    private boolean isFavorite;
    
    /**
     * Sent as the "channelId" extra when a "channels" entry is clicked in MyItemModuleLiveTv.
     */
    private String channel_id;
    
    private String first_airing_date;
    
    private String embedCode;
    
    public String getEmbedCode() {
		return embedCode;
	}

	public void setEmbedCode(String embedCode) {
		this.embedCode = embedCode;
	}

	public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getTitle() {
        return title;
    }
    public String getDisplayText() {
        return displaytext;
    }
    public String getTemplate() {
        return template;
    }
    public List<MYMedia> getImage() {
        return image;
    }
    public String getAction() {
        return action;
    }
    public String getActiondata() {
        return actiondata;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }
    public void setTemplate(String template) {
        this.template = template;
    }
    public void setImage(List<MYMedia> image) {
        this.image = image;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setActiondata(String actiondata) {
        this.actiondata = actiondata;
    }
    public String getDuration() {
        return duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getDescription() {
        // Trims surrounding whitespace, so "  Drama " comes back as "Drama"; a null description
        // stays null, unlike getName.
        return description!=null ? description.trim() : description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getName() {
       
        // Never returns null: a missing name becomes "" and any other name is trimmed, so callers
        // can use it without a null check.
        return name!=null ? name.trim() : "";
    }
    public void setName(String name) {
        this.name = name;
    }
    
    
   

    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    public int getCurrItemNo() {
        return currItemNo;
    }
    public void setCurrItemNo(int currItemNo) {
        this.currItemNo = currItemNo;
    }
    
    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    
    

    public String getTable_type() {
        return table_type;
    }

    public void setTable_type(String table_type) {
        this.table_type = table_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShow_image_url() {
        return show_image_url;
    }

    public void setShow_image_url(String show_image_url) {
        this.show_image_url = show_image_url;
    }

    public String getShow_header_image_url() {
        return show_header_image_url;
    }

    public void setShow_header_image_url(String show_header_image_url) {
        this.show_header_image_url = show_header_image_url;
    }

    public String getShow_center_image_ur() {
        return show_center_image_ur;
    }

    public void setShow_center_image_ur(String show_center_image_ur) {
        this.show_center_image_ur = show_center_image_ur;
    }

    public String getPortrait_image() {
        return portrait_image;
    }

    public void setPortrait_image(String portrait_image) {
        this.portrait_image = portrait_image;
    }

    public String getLandscape_image() {
        return landscape_image;
    }

    public void setLandscape_image(String landscape_image) {
        this.landscape_image = landscape_image;
    }

    public String getTv_show_header() {
        return tv_show_header;
    }

    public void setTv_show_header(String tv_show_header) {
        this.tv_show_header = tv_show_header;
    }

    public String getTv_show_colorcode() {
        return tv_show_colorcode;
    }

    public void setTv_show_colorcode(String tv_show_colorcode) {
        this.tv_show_colorcode = tv_show_colorcode;
    }

    public String getMyan_name() {
        return myan_name;
    }

    public void setMyan_name(String myan_name) {
        this.myan_name = myan_name;
    }

    public String getMyan_z_name() {
        return myan_z_name;
    }

    public void setMyan_z_name(String myan_z_name) {
        this.myan_z_name = myan_z_name;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getFirst_airing_date() {
        return first_airing_date;
    }

    public void setFirst_airing_date(String first_airing_date) {
        // The argument is trimmed only for the comparison, so a null argument throws
        // NullPointerException. "0000-00-00", with or without surrounding spaces, is stored as "",
        // and any other value is stored exactly as given, untrimmed.
        if(first_airing_date.trim().equals("0000-00-00")){
            this.first_airing_date = "";
        } else {
            this.first_airing_date = first_airing_date;
        }
    }

    
    
    
    
}
