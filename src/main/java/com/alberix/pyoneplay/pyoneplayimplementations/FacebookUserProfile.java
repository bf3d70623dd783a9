package com.alberix.pyoneplay.pyoneplayimplementations;

/**
 * The Facebook profile of the signed-in user, with the Facebook token and app id it came with.
 */
public class FacebookUserProfile {

    private final String id;
    private final String name;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String birthday;
    private final String gender;
    private final String mobile;
    private final String facebookAccessToken;
    private final String facebookAppId;

    public FacebookUserProfile(String id, String name, String firstName, String lastName, String email, String birthday,
                               String gender, String mobile, String facebookAccessToken, String facebookAppId) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.birthday = birthday;
        this.gender = gender;
        this.mobile = mobile;
        this.facebookAccessToken = facebookAccessToken;
        this.facebookAppId = facebookAppId;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }
}
