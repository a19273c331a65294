/*
 * Holds a response's message, success flag and code. success is a Boolean, so it stays null until
 * it is set.
 */
package com.pellaro.model;

public class ResponseData {

    private String message;
    private Boolean success;
    private String code;

    public String getMessage() {
        return message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
