package com.alberix.pyoneplay.pyoneplayimplementations;

/**
 * The Facebook profile of the signed-in user, with the Facebook token and app id it came with.
 * Facebook gives the birthday month first (MM/dd/yyyy); it is kept day first (dd/MM/yyyy), as the
 * app's account screen reads it.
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
        String[] date = birthday == null ? new String[0] : birthday.split("/");
        this.birthday = date.length == 3 ? date[1] + "/" + date[0] + "/" + date[2] : birthday;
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
