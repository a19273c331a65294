/*
 * Holds a login answer as six strings: message, result, time, game token, uid and session id. Each
 * has a plain getter and setter, and the class has no other logic.
 */
package com.pellaro.model;

public class LoginMessageinfo {

    private String msg;
    /**
     * The result is kept as text here, while the other response models in this package keep it as
     * a boolean.
     */
    private String result;
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }
}
