/*
 * Holds an order answer: a boolean result and message, plus billing, product, first-charge,
 * payment-page and paid values, all kept as strings. The fields are public and also have
 * accessors, so callers may use either; nothing is checked or derived.
 */
package com.pellaro.model;

public class OrderResponse {

    /**
     * Read through isResult() rather than a get method; the field defaults to false until set.
     */
    public boolean result;

    @Override
    public String toString() {
        // Only result is printed unquoted. The labels are lowercase and do not all match the field
        // names: billing prints as billon, and googleProduct as googleproduct. Search logs by
        // these labels, not by the field names.
        return "GP{" +
                "msg='" + msg + '\'' +
                ", result=" + result +
                ", billon='" + billing + '\'' +
                ", googleproduct='" + googleProduct + '\'' +
                ", firstcharge='" + firstCharge + '\'' +
                ", paypalurl='" + paypalUrl + '\'' +
                ", ispay='" + isPay + '\'' +
                '}';
    }

    public String msg;
    public String billing;
    public String googleProduct;
    public String firstCharge;
    public String paypalUrl;
    public String isPay;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setBilling(String billing) {
        this.billing = billing;
    }

    public boolean isResult() {
        return result;
    }

    public String getBilling() {
        return billing;
    }

    public void setGoogleProduct(String googleProduct) {
        this.googleProduct = googleProduct;
    }

    public String getGoogleProduct() {
        return googleProduct;
    }

    public void setFirstCharge(String firstCharge) {
        this.firstCharge = firstCharge;
    }

    public String getFirstCharge() {
        return firstCharge;
    }

    public void setPaypalUrl(String paypalUrl) {
        this.paypalUrl = paypalUrl;
    }

    public String getPaypalUrl() {
        return paypalUrl;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getIsPay() {
        return isPay;
    }

}
