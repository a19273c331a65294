/*
 * Holds account details from a response: a success flag, a message, token and session values,
 * contact fields, and several string flags. Every field is public and also has accessors, so
 * direct writes and setters change the same value. Unlike the other models, success is a primitive
 * boolean, so it cannot be null and reads false until set. The remaining fields are strings and
 * default to null.
 */
package com.pellaro.model;

public class UserAccountInfo {

    /**
     * Defaults to false, so an instance that never had success set reads as a failure.
     */
    public boolean success;

    public String message;
    public String token;
    public String sessid;
    public String qq;
    public String phone;
    public String fpwd;
    public String dscret;
    /**
     * The float and new values are plain strings, so callers decide how to interpret them.
     */
    public String libaoFloat;
    public String userFloat;
    public String serviceFloat;
    public String tuijianFloat;
    public String libaoNew;
    public String serviceNew;
    public String agree;
    public String loginEntry;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setFpwd(String fpwd) {
        this.fpwd = fpwd;
    }

    public String getFpwd() {
        return fpwd;
    }

    public void setDscret(String dscret) {
        this.dscret = dscret;
    }

    public String getLibaoFloat() {
        return libaoFloat;
    }

    public void setLibaoFloat(String libaoFloat) {
        this.libaoFloat = libaoFloat;
    }

    public String getUserFloat() {
        return userFloat;
    }

    public void setUserFloat(String userFloat) {
        this.userFloat = userFloat;
    }

    public String getServiceFloat() {
        return serviceFloat;
    }

    public void setServiceFloat(String serviceFloat) {
        this.serviceFloat = serviceFloat;
    }

    public String getLibaoNew() {
        return libaoNew;
    }

    public void setLibaoNew(String libaoNew) {
        this.libaoNew = libaoNew;
    }

    public String getServiceNew() {
        return serviceNew;
    }

    public void setServiceNew(String serviceNew) {
        this.serviceNew = serviceNew;
    }

    public String getTuijianFloat() {
        return tuijianFloat;
    }

    public void setTuijianFloat(String tuijianFloat) {
        this.tuijianFloat = tuijianFloat;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getLoginEntry() {
        return loginEntry;
    }

    public void setLoginEntry(String loginEntry) {
        this.loginEntry = loginEntry;
    }
}
