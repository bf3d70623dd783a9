/*
 * Plain data holder for a user's account details. Gson maps it from the JSON keys named in the
 * SerializedName annotations, and a constructor lets code build it directly. Every value is kept
 * as a String, including birthdate and phone number, and nothing here parses or checks the values.
 * Each mapped field has a getter and a setter.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VikiAccountDetails {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sub")
    @Expose
    private String sub;
    @SerializedName("birthdate")
    @Expose
    private String birthdate;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The JSON key contains a colon, which cannot appear in a Java identifier, so only this
     * annotation ties the key to customTenant.
     */
    @SerializedName("custom:tenant")
    @Expose
    private String customTenant;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    /**
     * This field has no SerializedName or Expose annotation. If the Gson instance is built to
     * require Expose, it skips this field when reading and writing.
     */
    private  String username;

    public VikiAccountDetails(String name, String sub, String birthdate, String gender, String customTenant, String phoneNumber) {
        super();
        this.name = name;
        this.sub = sub;
        this.birthdate = birthdate;
        this.gender = gender;
        this.customTenant = customTenant;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

   public void setName(String name) {
        this.name = name;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCustomTenant() {
        return customTenant;
    }

    public void setCustomTenant(String customTenant) {
        this.customTenant = customTenant;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Lists the six mapped fields in declaration order and leaves out username. A null value
     * prints as the word null, for example name='null'.
     */
    @Override
    public String toString() {
        return "VikiAccountDetails{" +
                "name='" + name + '\'' +
                ", sub='" + sub + '\'' +
                ", birthdate='" + birthdate + '\'' +
                ", gender='" + gender + '\'' +
                ", customTenant='" + customTenant + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
