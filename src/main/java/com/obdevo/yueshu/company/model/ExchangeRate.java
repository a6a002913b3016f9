/*
 * Holds one currency rate record for a company as a serializable bean; values pass through the
 * setters and getters unchanged.
 */
package com.obdevo.yueshu.company.model;

import java.io.Serializable;

public class ExchangeRate implements Serializable {
    private static final long serialVersionUID = 131252891344252096L;

    private String companyId;
    /**
     * Kept as strings exactly as given, with no date parsing.
     */
    private String createdAt;
    private String currency;
    /**
     * Nothing in this class checks that only one rate per company is marked as the default.
     */
    private boolean defaultCurrency;
    private String exchangeRateId;
    /**
     * A double with no range check; zero or negative values are accepted, and an unset rate reads
     * as 0.0.
     */
    private double rate;
    private String updatedAt;

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchangeRateId() {
        return exchangeRateId;
    }

    public double getRate() {
        return rate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDefaultCurrency() {
        return defaultCurrency;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDefaultCurrency(boolean defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public void setExchangeRateId(String exchangeRateId) {
        this.exchangeRateId = exchangeRateId;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
