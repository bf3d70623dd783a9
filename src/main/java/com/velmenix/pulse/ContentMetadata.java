/*
 * Gathers the content's attributes through plain getters and setters, most of which store the
 * given reference as is. The provider information differs: it is only set by copying, and read
 * either whole or field by field behind null guards. validate is the one check, and it looks at
 * the duration alone.
 */
package com.velmenix.pulse;

import ads.internal.core.CoreException;

import java.util.List;
import java.util.Map;

/**
 * Describes the content a session plays; its values go into the ad request.
 */
public class ContentMetadata {
    public enum ContentForm {SHORT, LONG, UNKNOWN}

    /**
     * The content's code and identifier at its original provider.
     */
    public static class ContentProviderInformation {
        public String providerCode;
        public String contentIdentifier;
    }

    private String category;
    private String contentPartner;
    private String identifier;
    /**
     * Starts as UNKNOWN rather than null, so an object whose form was never set still reports one.
     */
    private ContentForm contentForm = ContentForm.UNKNOWN;
    /**
     * Defaults to 0, which passes validate; only values below zero fail.
     */
    private float duration;
    private List<String> flags;
    private List<String> tags;
    private Map<String, String> customParameters;
    private Map<String, String> accountCustomParameters;
    private ContentProviderInformation contentProviderInformation;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentPartner() {
        return contentPartner;
    }

    public void setContentPartner(String contentPartner) {
        this.contentPartner = contentPartner;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public ContentForm getContentForm() {
        return contentForm;
    }

    public void setContentForm(ContentForm contentForm) {
        this.contentForm = contentForm;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public List<String> getFlags() {
        return flags;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object;
     * setTags and setCustomParameters behave the same.
     */
    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Map<String, String> customParameters) {
        this.customParameters = customParameters;
    }

    public Map<String, String> getAccountCustomParameters() {
        return accountCustomParameters;
    }

    /**
     * Returns the stored copy itself, so changes made through the returned object do change this
     * metadata.
     */
    public ContentProviderInformation getContentProviderInformation() {
        return contentProviderInformation;
    }

    /**
     * Returns null both when no provider information is set and when its providerCode is null; the
     * result cannot tell those apart.
     */
    public String getProviderCodeOfContentProviderInformation() {
        return contentProviderInformation != null ? contentProviderInformation.providerCode : null;
    }

    public String getContentIdentifierOfContentProviderInformation() {
        return contentProviderInformation != null ? contentProviderInformation.contentIdentifier : null;
    }

    /**
     * Keeps a copy, so later changes to the given object do not show here. Null clears it.
     */
    public void copyContentProviderInformation(ContentProviderInformation information) {
        if (information == null) {
            contentProviderInformation = null;
            return;
        }
        // A fresh instance each call, so an object handed out earlier by
        // getContentProviderInformation is not altered by this call.
        contentProviderInformation = new ContentProviderInformation();
        contentProviderInformation.providerCode = information.providerCode;
        contentProviderInformation.contentIdentifier = information.contentIdentifier;
    }

    /**
     * A negative duration cannot be sent.
     */
    public void validate() throws CoreException {
        // A value such as -1.5 throws with RECEIVED_INVALID_VALUE, while 0 and positive values
        // return normally; NaN also passes, since NaN < 0 is false.
        if (duration < 0) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_VALUE, "Content duration must not be negative.");
        }
    }
}
