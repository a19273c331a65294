package com.pellaro.model;

public class ResponseData {

    private String data;
    private Boolean isValid;
    private String extra;

    public String getData() {
        return data;
    }

    public void setValid(Boolean valid) {
        isValid = valid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Boolean getValid() {
        return this.isValid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
