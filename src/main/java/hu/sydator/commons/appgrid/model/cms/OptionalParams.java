package hu.sydator.commons.appgrid.model.cms;

/**
 * Optional settings of CMS requests.
 */
public class OptionalParams {

    private boolean preview;

    /**
     * @param preview whether unpublished (preview) content is requested
     * @return this, for chaining
     */
    public OptionalParams setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public boolean isPreview() {
        return preview;
    }
}
