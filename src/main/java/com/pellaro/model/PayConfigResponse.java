/*
 * Holds a payment-configuration answer: a success flag, a message and a valid value. Its getters
 * are named differently from its fields: isSuccess returns result, getMessage returns msg and
 * getNotice returns valid.
 */
package com.pellaro.model;

public class PayConfigResponse {

    private boolean result;
    private String msg;
    private String valid;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getNotice() {
        return valid;
    }
}
