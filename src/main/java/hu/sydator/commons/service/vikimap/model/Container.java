/*
 * Container is a serializable data holder for one block of content: its labels, template, query,
 * colours, image URLs and the list of Item objects it shows. Every accessor just reads or writes
 * one field, with no validation and no derived values. setQuery and setPlaylistId return the same
 * instance so calls can be chained, while the other setters return nothing. The seven image and
 * show fields near the end are public, so they can be read or changed directly as well as through
 * their getters and setters. A Page groups Containers, and each Container groups Items.
 */
package hu.sydator.commons.service.vikimap.model;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class Container implements Serializable {
    /**
     * Kept by reference only; it is written only by setContext and read only by getContext.
     */
    private Context context;
    private String title;
    private String displaytext;
    private String template;
    private String query;
    /**
     * Starts null, not empty; getItems and setItems pass the same list object through without
     * copying, so a caller that changes the returned list changes this Container's content.
     */
    private List<Item> items;
    private boolean requiresAuthentication;
    /**
     * Defaults to 0 until setMaxItem is called; setItems does not compare the list size with it,
     * and no range is checked.
     */
    private int maxItem;
    private String playlistId;
    private String bundleImage;
    private String containerTag;
    private String titleColor;
    private String backgroundColor;
    private String type;
    private String durationBackgroundColor;
    private String descriptionBackgroundColor;
    private Media headerImage;
    private String source;
    private String originClass;
    /**
     * Explicitly false, the same as an unset boolean; isPagingFlag returns false until
     * setPagingFlag(true) is called.
     */
    private boolean pagingFlag = false;
    /**
     * These seven fields are public, unlike the rest, so code can change them without their
     * accessors; the getter and setter pairs below just read and write the same fields.
     */
    public String show_image_url;
    public String show_header_image_url;
    public String show_center_image_ur;
    public String portrait_image;
    public String landscape_image;
    public String tv_show_header;
    public String tv_show_colorcode;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the value stored by setDisplaytext; the two method names differ in the case of the
     * letter T, so search for both when tracing this field.
     */
    public String getDisplayText() {
        return displaytext;
    }

    public String getTemplate() {
        return template;
    }

    public String getQuery() {
        return query;
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean isRequiresAuthentication() {
        return requiresAuthentication;
    }

    public int getMaxItem() {
        return maxItem;
    }

    public String getPlaylistId() {
        return playlistId;
    }
    /**
     * Leaves every reference field null, maxItem at 0 and both booleans false.
     */
    public Container() {
    }

    /**
     * Sets only the query; every other field keeps the same defaults as with the no-argument
     * constructor.
     */
    public Container(String query) {
        this.query = query;
    }

    /**
     * Returns this so calls can be chained, for example new
     * Container().setQuery(q).setPlaylistId(id) sets both fields on one instance.
     */
    public Container setQuery(String query) {
        this.query = query;
        return this;
    }

    public String getBundleImage() {
        return bundleImage;
    }

    public void setBundleImage(String bundleImage) {
        this.bundleImage = bundleImage;
    }

    /**
     * Also returns this for chaining, unlike the void setters such as setBundleImage.
     */
    public Container setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
        return this;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getType() {
        return type;
    }

    public String getDurationBackgroundColor() {
        return durationBackgroundColor;
    }

    public String getDescriptionBackgroundColor() {
        return descriptionBackgroundColor;
    }

    /**
     * Returns the stored Media object itself, so changes made to it through this reference affect
     * this Container.
     */
    public Media getHeaderImage() {
        return headerImage;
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

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setRequiresAuthentication(boolean requiresAuthentication) {
        this.requiresAuthentication = requiresAuthentication;
    }

    public void setMaxItem(int maxItem) {
        this.maxItem = maxItem;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDurationBackgroundColor(String durationBackgroundColor) {
        this.durationBackgroundColor = durationBackgroundColor;
    }

    public void setDescriptionBackgroundColor(String descriptionBackgroundColor) {
        this.descriptionBackgroundColor = descriptionBackgroundColor;
    }

    public void setHeaderImage(Media headerImage) {
        this.headerImage = headerImage;
    }

    public String getContainerTag() {
        return containerTag;
    }

    public void setContainerTag(String containerTag) {
        this.containerTag = containerTag;
    }

    public boolean isPagingFlag() {
        return pagingFlag;
    }

    public void setPagingFlag(boolean pagingFlag) {
        this.pagingFlag = pagingFlag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOriginClass() {
        return originClass;
    }

    public void setOriginClass(String originClass) {
        this.originClass = originClass;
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

    /**
     * Reads the field named show_center_image_ur; the accessor names follow that field name
     * exactly.
     */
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

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
