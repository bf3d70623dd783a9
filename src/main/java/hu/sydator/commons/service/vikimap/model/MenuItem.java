/*
 * MenuItem is a serializable node in a menu tree: menuitems holds child MenuItems, and page links
 * to a Page whose Containers hold Items. Besides labels, icon and action data, it carries flags
 * for navigation bar, footer, authentication and which kinds of user are allowed, plus catalog
 * filters such as genre, year, dialect, product type, slug and default sorting. Every field is set
 * through a plain setter with no checks; setDisplayParentTitle is the only setter that returns
 * this for chaining.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class MenuItem implements Serializable {
    private MenuItem menuItem;
    private Page page;
    private String title;
    private String displaytext;
    private List<Media> icon;
    private String action;
    private String actiondata;
    private String query;
    /**
     * Read through isRequiresAuthentication and written through setRequireauthentication; the two
     * method names differ, but both use this field.
     */
    private boolean requireauthentication;
    /**
     * Child items; null when none were set, not an empty list, so code walking the tree must check
     * for null at each level.
     */
    private List<MenuItem> menuitems;
    private boolean isNavBar;
    private boolean footer;
    private boolean allowFree;
    private boolean allowAnonymous;
    private boolean allowSubscribed;
    /**
     * Boxed Integer, so null means no value; unboxing a null into an int throws
     * NullPointerException. The same holds for productionYear and dialectId.
     */
    private Integer genreId;
    private Integer productionYear;
    private String name;
    private String type;
    private String productSubType;
    private String productType;
    private String slug;
    private String defaultSortType;
    private String defaultSortOrder;
    private String displayParentTitle;
    private Integer dialectId;
    private String analyticsPageName;
    /**
     * False unless setDefaultSelection(true) is called.
     */
    private boolean isDefaultSelection = false;

    /**
     * Stores the given MenuItem by reference in menuItem without copying any of its values, so the
     * title, flags and children of the new item all start at their defaults.
     */
    public MenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * Leaves reference and Integer fields null and every boolean false.
     */
    public MenuItem() {

    }

    public Page getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayText() {
        return displaytext;
    }

    public List<Media> getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public String getActionData() {
        return actiondata;
    }

    public boolean isRequiresAuthentication() {
        return requireauthentication;
    }

    public String getQuery() {
        return query;
    }

    public List<MenuItem> getMenuItems() {
        return menuitems;
    }

    /**
     * The getter and setter are named after navBar while the field is isNavBar; both reach the
     * same field.
     */
    public boolean isNavBar() {
        return isNavBar;
    }

    public boolean isFooter() {
        return footer;
    }

    public boolean isAllowFree() {
        return allowFree;
    }

    public boolean isAllowAnonymous() {
        return allowAnonymous;
    }

    public Integer getGenreId() {
        return genreId;
    }

    public String getDefaultSortOrder() {
        return defaultSortOrder;
    }

    public String getProductSubType() {
        return productSubType;
    }

    public String getSlug() {
        return slug;
    }

    public String getProductType() {
        return productType;
    }

    public String getDefaultSortType() {
        return defaultSortType;
    }

    public boolean isAllowSubscribed() {
        return allowSubscribed;
    }

    public boolean isDefaultSelection() {
        return isDefaultSelection;
    }

    public String getDisplayParentTitle() {
        return displayParentTitle;
    }

    public Integer getProductionYear() {
        return productionYear;
    }

    public Integer getDialectId() {
        return dialectId;
    }

    /**
     * Returns this so it can be chained, for example
     * item.setDisplayParentTitle(t).getDisplayParentTitle() returns t.
     */
    public MenuItem setDisplayParentTitle(String displayParentTitle) {
        this.displayParentTitle = displayParentTitle;
        return this;
    }

    public String getAnalyticsPageName() {
        return analyticsPageName;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }

    public void setIcon(List<Media> icon) {
        this.icon = icon;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActiondata(String actiondata) {
        this.actiondata = actiondata;
    }

    public void setRequireauthentication(boolean requireauthentication) {
        this.requireauthentication = requireauthentication;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Stores the given list reference as the children without copying, so later changes to that
     * list change this item's children.
     */
    public void setMenuitems(List<MenuItem> menuitems) {
        this.menuitems = menuitems;
    }

    public void setNavBar(boolean navBar) {
        isNavBar = navBar;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    public void setAllowFree(boolean allowFree) {
        this.allowFree = allowFree;
    }

    public void setAllowAnonymous(boolean allowAnonymous) {
        this.allowAnonymous = allowAnonymous;
    }

    public void setAllowSubscribed(boolean allowSubscribed) {
        this.allowSubscribed = allowSubscribed;
    }

    public void setGenreId(Integer genreId) {
        this.genreId = genreId;
    }

    public void setProductionYear(Integer productionYear) {
        this.productionYear = productionYear;
    }

    public void setDialectId(Integer dialectId) {
        this.dialectId = dialectId;
    }

    public void setDefaultSortOrder(String defaultSortOrder) {
        this.defaultSortOrder = defaultSortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductSubType(String productSubType) {
        this.productSubType = productSubType;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setDefaultSortType(String defaultSortType) {
        this.defaultSortType = defaultSortType;
    }

    public void setDefaultSelection(boolean defaultSelection) {
        isDefaultSelection = defaultSelection;
    }

    public void setAnalyticsPageName(String analyticsPageName) {
        this.analyticsPageName = analyticsPageName;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setType(String type) {
        this.type = type;
    }
}
