/*
 * Carries one payment request (app id and key, agent, amount, bill number, extra info, subject,
 * test flag, role, server and uid) so that it can pass between Android components as a Parcelable.
 * Values are filled through setters. writeToParcel and the Parcel constructor must keep the same
 * field order, because a Parcel holds values by position, not by name.
 */
package com.pellaro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order the game asks to pay; it travels to the payment screen in the "pay_info" extra.
 */
public class PaymentInfo implements Parcelable {

    /**
     * Only appid is numeric; amount and every other value, including istest, are kept as strings
     * and are not parsed or checked here.
     */
    private int appid;
    private String appKey;
    private String agent;
    private String amount;
    private String billno;
    private String extrainfo;
    private String subject;
    private String istest;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String uid;

    /**
     * Builds an empty request; all strings start null and appid starts at 0 until the setters fill
     * them.
     */
    public PaymentInfo() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, with appid first as an int.
     * If a field is added, moved or dropped on one side only, every later value lands in the wrong
     * field, or the read fails.
     */
    protected PaymentInfo(Parcel in) {
        appid = in.readInt();
        appKey = in.readString();
        agent = in.readString();
        amount = in.readString();
        billno = in.readString();
        extrainfo = in.readString();
        subject = in.readString();
        istest = in.readString();
        roleid = in.readString();
        rolename = in.readString();
        rolelevel = in.readString();
        serverid = in.readString();
        uid = in.readString();
    }

    /**
     * Writes appid, then the twelve strings, in declaration order. The flags are ignored, because
     * no field needs special handling. Null strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appid);
        dest.writeString(appKey);
        dest.writeString(agent);
        dest.writeString(amount);
        dest.writeString(billno);
        dest.writeString(extrainfo);
        dest.writeString(subject);
        dest.writeString(istest);
        dest.writeString(roleid);
        dest.writeString(rolename);
        dest.writeString(rolelevel);
        dest.writeString(serverid);
        dest.writeString(uid);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this factory through the public static field named CREATOR, so the name must
     * stay. newArray is used when arrays of requests are unparcelled.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
