/*
 * Three plain strings with getters and setters; each stays null until set, and nothing checks
 * their format or ties them together.
 */
package com.velmenix.pulse;

/**
 * The price of an ad.
 */
public class AdPricing {
    private String pricing;
    private String currency;
    private String model;

    public String getPricing() { return pricing; }
    public void setPricing(String pricing) { this.pricing = pricing; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
}
