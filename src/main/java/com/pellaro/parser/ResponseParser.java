/*
 * Turns the JSON text of server replies into model objects, one static method per kind of reply.
 * Each method first parses the whole string, so malformed text raises JSONException before any
 * model is built. Each then reads the boolean "result", and all but parsePlayerStats also read the
 * "msg" string; only when result is true are fields read from the nested "data" object. Missing
 * keys fall back to org.json defaults (empty string, false, 0) except where getString is used. The
 * model is returned as Object, so callers must cast it to the type the method builds.
 */
package com.pellaro.parser;

import com.pellaro.model.AdjustInfo;
import com.pellaro.model.LocalizedStrings;
import com.pellaro.model.OrderResponse;
import com.pellaro.model.PayConfigResponse;
import com.pellaro.model.ResponseData;
import com.pellaro.model.SdkResponse;
import com.pellaro.model.StatusMessage;
import com.pellaro.model.UserAccountInfo;
import com.pellaro.model.UserResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器端json解析
 */
public class ResponseParser
{

    /**
     * 登陆信息解析
     */
    public static Object parseLogin(String responseString) throws JSONException {
        UserAccountInfo response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        // optBoolean yields false when "result" is absent or cannot be read as a boolean, so such
        // a reply counts as a failure and its data is skipped.
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new UserAccountInfo();
        response.setSuccess(success);
        // optString gives an empty string, not null, when "msg" is missing.
        response.setMessage(jsonObjectRoot.optString("msg"));
        if (success) {
            // Each field below is copied with optString, so a key missing inside data becomes an
            // empty string rather than an error.
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            response.setToken(jsonMapData .optString("token"));
            response.setSessid(jsonMapData .optString("sessid"));
            response.setQq(jsonMapData .optString("qq"));
            response.setPhone(jsonMapData .optString("phone"));
            response.setFpwd(jsonMapData .optString("fpwd"));
            response.setDscret(jsonMapData .optString("dscret"));
            response.setLibaoFloat(jsonMapData.optString("libaofloat"));
            response.setUserFloat(jsonMapData .optString("userfloat"));
            response.setServiceFloat(jsonMapData .optString("servicefloat"));
            response.setTuijianFloat(jsonMapData .optString("tuijianfloat"));
            response.setLibaoNew(jsonMapData .optString("libaonew"));
            response.setServiceNew(jsonMapData .optString("servicenew"));
            response.setAgree(jsonMapData .optString("agree"));
            response.setLoginEntry(jsonMapData .optString("loginentry"));
        }
        return response;
    }

    /**
     * 检查更新解析
     */
    public static Object parseUpdate(String responseString) throws JSONException {
        SdkResponse response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new SdkResponse();
        response.setResult(success);
        response.setMsg(jsonObjectRoot.optString("msg"));
        if (success) {
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            // The flags announcemenstatus and newversion are read with optBoolean, so a missing
            // flag reads as false.
            response.setAnnouncementStatus(jsonMapData.optBoolean("announcemenstatus"));
            response.setAnnouncementUrl(jsonMapData.optString("announcementurl"));
            response.setUpdateContent(jsonMapData.optString("updatecontent"));
            response.setNewVersion(jsonMapData.optBoolean("newversion"));
            response.setVersionUrl(jsonMapData.optString("versionurl"));
            // getString, unlike the optional reads above, throws JSONException when updatetype is
            // missing, so a successful reply without it fails the whole parse instead of yielding
            // a partial response.
            response.setUpdateType(jsonMapData.getString("updatetype"));
        }
        return response;
    }

    public static Object parseCode(String responseString) throws JSONException {
        ResponseData response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new ResponseData();
        response.setSuccess(success);
        response.setMessage(jsonObjectRoot.optString("msg"));
        if (success) {
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            // A successful reply with no data object is accepted here; the code simply stays
            // unset.
            if (null != jsonMapData) {
                response.setCode(jsonMapData.optString("code"));
            }
        }
        return response;
    }
    
    /**
     * 登陆游戏，请求gametoken
     */
    public static Object parseGameLogin(String responseString) throws JSONException {
        UserResponse response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new UserResponse();
        response.setSuccess(success);
        response.setMessage(jsonObjectRoot.optString("msg"));
        if (success) {
        	JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
        	// The keys and setter names differ in several places (uname goes to account, pwd to
        	// password, service to serviceUrl), so both sides must be matched when the reply
        	// format changes.
        	response.setGametoken(jsonMapData.optString("gametoken"));
        	response.setTime(jsonMapData.optString("time"));
        	response.setUid(jsonMapData.optString("uid"));
        	response.setUserUrl(jsonMapData.optString("userurl"));
        	response.setOrderUrl(jsonMapData.optString("orderurl"));
        	response.setAccount(jsonMapData.optString("uname"));
        	response.setPassword(jsonMapData.optString("pwd"));
        	response.setLibaoUrl(jsonMapData.optString("libaourl"));
        	response.setServiceUrl(jsonMapData.optString("service"));
            response.setTuijianUrl(jsonMapData.optString("tuijian"));
            response.setValidUrl(jsonMapData.optString("valid"));
            response.setGameUrl(jsonMapData.optString("gameurl"));
            response.setFudianUrl(jsonMapData.optString("fudianurl"));
            response.setLoginFlag(jsonMapData.optString("is_login"));
            response.setLoginExtra(jsonMapData.optString("reg_second_login"));
        	// optInt gives 0 when remain is missing or not numeric; it is the only numeric field
        	// this method reads.
        	response.setRemain(jsonMapData.optInt("remain"));
        }
        return response;
    }

    /**
     * 通用返回解析
     */
    public static Object parseSimpleResult(String responseString) throws JSONException
    {
        StatusMessage response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        response = new StatusMessage();
        // Only the status pair is read; any data object in the reply is ignored.
        response.setSuccess(jsonObjectRoot.optBoolean("result"));
        response.setMessage(jsonObjectRoot.optString("msg"));
        return response;
    }

    public static Object parseValidity(String responseString) throws JSONException {
        PayConfigResponse response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new PayConfigResponse();
        response.setResult(success);
        response.setMsg(jsonObjectRoot.optString("msg"));
        if (success) {
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            // valid is kept as the server's string and is not turned into a boolean.
            response.setValid(jsonMapData .optString("valid"));
        }
        return response;
    }

    /**
     * 获取登陆界面的多语言，处理
     */
    public static Object parseLoginUi(String responseString) throws JSONException {
        LocalizedStrings response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new LocalizedStrings();
        response.setResult(success);
        response.setMsg(jsonObjectRoot.optString("msg"));
        if (success) {
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            // Each label is copied from the data key of the same name, so a key the server leaves
            // out becomes an empty label.
            response.setLoginTitle(jsonMapData.optString("loginTitle"));
            response.setAcountBtnT1(jsonMapData.optString("acountBtnT1"));
            response.setAcountPlaceholder(jsonMapData.optString("acountPlaceholder"));
            response.setAcountTitle(jsonMapData.optString("acountTitle"));
            response.setFpwdBtnT1(jsonMapData.optString("fpwdBtnT1"));
            response.setPhoneBtnT1(jsonMapData.optString("phoneBtnT1"));
            response.setPwdPlaceholder(jsonMapData.optString("pwdPlaceholder"));
            response.setPwdTitle(jsonMapData.optString("pwdTitle"));
            response.setVisitorBtnT1(jsonMapData.optString("visitorBtnT1"));

            response.setAcoAcPl(jsonMapData.optString("acoAcPl"));
            response.setAcoSug2T1(jsonMapData.optString("acoSug2T1"));
            response.setAgreementTv(jsonMapData.optString("agreementTv"));
            response.setAcoPwdP1(jsonMapData.optString("acoPwdP1"));
            response.setAcoSug2T2(jsonMapData.optString("acoSug2T2"));
            response.setCancelb1(jsonMapData.optString("cancelb1"));
            response.setCenterAT2(jsonMapData.optString("centerAT2"));
            response.setCenterBT1(jsonMapData.optString("centerBT1"));
            response.setCenterCT1(jsonMapData.optString("centerCT1"));
            response.setCenterFT1(jsonMapData.optString("centerFT1"));
            response.setCenterPT1(jsonMapData.optString("centerPT1"));
            response.setCenterT1(jsonMapData.optString("centerT1"));
            response.setCenterTT1(jsonMapData.optString("centerTT1"));
            response.setFblogin(jsonMapData.optString("fblogin"));
            response.setGameT1(jsonMapData.optString("gameT1"));
            response.setGameT2(jsonMapData.optString("gameT2"));
            response.setLonginT1(jsonMapData.optString("longinT1"));
            response.setMsgT1(jsonMapData.optString("msgT1"));
            response.setMsgT2(jsonMapData.optString("msgT2"));
            response.setMsgT3(jsonMapData.optString("msgT3"));
            response.setMsgT4(jsonMapData.optString("msgT4"));
            response.setMsgT5(jsonMapData.optString("msgT5"));
            response.setMsgT6(jsonMapData.optString("msgT6"));
            response.setPhoneP1(jsonMapData.optString("phoneP1"));
            response.setPhoneT1(jsonMapData.optString("phoneT1"));
            response.setRegBtnT1(jsonMapData.optString("regBtnT1"));
            // getString throws JSONException when regProT1 is missing, so this one label is
            // required and its absence fails the whole parse.
            response.setRegProT1(jsonMapData.getString("regProT1"));
            // pwdTitle is read a second time with the same key as before, so it gets the same
            // value again.
            response.setPwdTitle(jsonMapData.optString("pwdTitle"));
            response.setSendB1(jsonMapData.optString("sendB1"));
            response.setSendB2(jsonMapData.optString("sendB2"));
            response.setSendB3(jsonMapData.optString("sendB3"));
            response.setTipT1(jsonMapData.optString("tipT1"));
            response.setTipT2(jsonMapData.optString("tipT2"));
            response.setTipT3(jsonMapData.optString("tipT3"));
            response.setUpdateT1(jsonMapData.optString("updateT1"));
            response.setUpdateT2(jsonMapData.optString("updateT2"));
            response.setVerP1(jsonMapData.optString("verP1"));
            response.setVerT1(jsonMapData.optString("verT1"));
            response.setYahloging(jsonMapData.optString("yahloging"));
            // setLonginT1 is called again here with the islonginT1 key after the longinT1 read
            // above, so what it keeps is decided by this later call.
            response.setLonginT1(jsonMapData.optString("islonginT1"));
            response.setLgbTitle1(jsonMapData.optString("lgbTitle1"));
            response.setLgbTitle2(jsonMapData.optString("lgbTitle2"));
            response.setLgbTitle3(jsonMapData.optString("lgbTitle3"));
            response.setTipT4(jsonMapData.optString("tipT4"));
            response.setTipT5(jsonMapData.optString("tipT5"));
            response.setTipT6(jsonMapData.optString("tipT6"));
            response.setTipT7(jsonMapData.optString("tipT7"));
            response.setTipT8(jsonMapData.optString("tipT8"));
            response.setVerBtnT1(jsonMapData.optString("verBtnT1"));
            response.setAdviceT1(jsonMapData.optString("adviceT1"));
            response.setTipT9(jsonMapData.optString("tipT9"));
            response.setTipT10(jsonMapData.optString("tipT10"));
            response.setTipT11(jsonMapData.optString("tipT11"));
        }
        return response;
    }

    /**
     * 获得支付开关
     */
    public static Object parseBilling(String responseString) throws JSONException {
        OrderResponse response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new OrderResponse();
        response.setResult(success);
        response.setMsg(jsonObjectRoot.optString("msg"));
        if (success) {
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            // The billon key feeds setBilling; every billing field, is_pay included, is kept as a
            // string.
            response.setBilling(jsonMapData .optString("billon"));
            response.setFirstCharge(jsonMapData .optString("first_charge"));
            response.setGoogleProduct(jsonMapData .optString("google_product"));
            response.setPaypalUrl(jsonMapData.optString("paypal_url"));
            response.setIsPay(jsonMapData.optString("is_pay"));
        }
        return response;
    }

    /**
     * 获得个人数据
     */
    public static Object parsePlayerStats(String responseString) throws JSONException {
        AdjustInfo response =null;
        JSONObject jsonObjectRoot = new JSONObject(responseString);
        boolean success = jsonObjectRoot.optBoolean("result");
        response = new AdjustInfo();
        // No msg is read here, unlike the other parsers, so the message is never set by this
        // method.
        response.setResult(success);
        if (success) {
            JSONObject jsonMapData = jsonObjectRoot.optJSONObject("data");
            // A successful reply without a data object leaves every stats field unset instead of
            // failing.
            if (null != jsonMapData){
                // Values such as dayamount and rank are copied with optString, which turns a JSON
                // number into its text, so 5 is stored as "5".
                response.setAddup(jsonMapData .optString("addup"));
                response.setCard(jsonMapData .optString("card"));
                response.setDayAmount(jsonMapData .optString("dayamount"));
                response.setOnline(jsonMapData .optString("online"));
                response.setRank(jsonMapData .optString("rank"));
                response.setRole(jsonMapData .optString("role"));
                response.setDayNum(jsonMapData .optString("daynum"));
            }

        }
        return response;
    }

}
