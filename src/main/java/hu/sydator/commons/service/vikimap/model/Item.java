/*
 * Item holds the data of one entry inside a Container: labels, template, a list of Media images,
 * an action with its data, a type and sign-up text. It offers getters only, so its fields keep
 * null unless written by code outside its own methods.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable {
    private String title;
    private String displaytext;
    private String template;
    private List<Media> image;
    private String action;
    private String actiondata;
    private String type;
    private String signUpText;

    public String getType() {
        return type;
    }

    public String getSignUpText() {
        return signUpText;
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

    public List<Media> getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public String getActiondata() {
        return actiondata;
    }
}
