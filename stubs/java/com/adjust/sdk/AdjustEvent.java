// Stand-in for the Adjust attribution SDK's event (com.adjust.sdk.AdjustEvent): the event token and
// the revenue and currency set on it.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;

    /**
     * Takes any token; the real AdjustEvent checks it and logs an invalid one.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public String getEventToken() {
        return eventToken;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return eventToken + (revenue == null ? "" : " " + revenue + " " + currency);
    }
}
