package adsdk.internal.core;

/**
 * A category/action pair.
 */
public class CategoryAction {

    /**
     * Defines the user action taken as a result of this event.
     **/
    public String action;

    /**
     * Category of the ad for this trackingEvent.
     **/
    public String category;

    /**
     * Constructor.
     *
     * @param category
     * @param action
     */
    public CategoryAction(String category, String action) {
        // Either value may be null, and equals matches a null field only with null.
        this.category = category;
        this.action = action;
    }

    /**
     * Copy constructor, for convenience.
     *
     * @param from CategoryAction to create this CategoryAction from.
     */
    public CategoryAction(CategoryAction from) {
        // Both values are Strings, so sharing the references is enough for an independent copy.
        this.action = from.action;
        this.category = from.category;
    }

    /**
     * Equality requires all attributes to be the same for two CategoryAction instances.
     *
     * @param object Object being compared, which could be any class. If not class CategoryAction, return false.
     * @return bool true if all attributes are equal.
     */
    @Override
    public boolean equals(Object object) {
        /** Null argument is not equal **/
        if (object == null) {
            return false;
        }
        /** If object is of a different type, cannot be equal. **/
        if (!CategoryAction.class.isAssignableFrom(object.getClass())) {
            return false;
        }

        CategoryAction categoryAction = (CategoryAction) object;
        /** Compare all attributes, and only if all attributes match, are the two instances equal. **/
        if (action == null ? categoryAction.action != null : !action.equals(categoryAction.action)) {
            return false;
        }
        if (category == null ? categoryAction.category != null : !category.equals(categoryAction.category)) {
            return false;
        }

        /** If all attributes are equal, the two instances are equal. **/
        return true;
    }

    /**
     * Hash code consistent with equals, built from all attributes.
     *
     * @return int hash code of this instance.
     */
    @Override
    public int hashCode() {
        int result = action == null ? 0 : action.hashCode();
        result = 31 * result + (category == null ? 0 : category.hashCode());
        return result;
    }
}
