/*
 * Feeds ResponseParser hand-built JSON answers and checks which getter each data key ends up in.
 * It also checks what a refusal or a missing required key does. The ok helper gives every data key
 * its own name as value, so a getter's return names the key it was read from. Each parser returns
 * a type that the test casts to the model its readers use.
 */
package com.pellaro.parser;

import static org.junit.Assert.*;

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
import org.junit.Test;

import java.util.List;

/** Each server answer lands in the fields its readers (InitFlow, the login screens, payment) use. */
public class ResponseParserTest {

    /** {"result":true,"msg":"ok","data":{key:key, ...}}: each value names its key. */
    static String ok(String keys) {
        StringBuilder data = new StringBuilder();
        // Keys are split on single spaces, and a comma goes before every pair but the first. For
        // example, ok("a b") gives data {"a":"a","b":"b"}.
        for (String k : keys.split(" ")) data.append(data.length() == 0 ? "" : ",").append('"').append(k).append("\":\"").append(k).append('"');
        return "{\"result\":true,\"msg\":\"ok\",\"data\":{" + data + "}}";
    }

    /**
     * A refusal carries no data object at all, only result and msg.
     */
    static final String REFUSED = "{\"result\":false,\"msg\":\"sign error\"}";

    @Test
    public void successfulAnswersFillTheFieldsTheirReadersUse() throws JSONException {
        UserAccountInfo init = (UserAccountInfo) ResponseParser.parseLogin(ok("token sessid qq phone fpwd dscret libaofloat userfloat servicefloat tuijianfloat libaonew servicenew agree loginentry"));
        assertTrue(init.isSuccess());
        // The first value is msg. The rest follow the data keys in order, skipping dscret.
        assertEquals(List.of("ok", "token", "sessid", "qq", "phone", "fpwd", "libaofloat", "userfloat", "servicefloat", "tuijianfloat", "libaonew", "servicenew", "agree", "loginentry"),
                List.of(init.getMessage(), init.getToken(), init.getSessid(), init.getQq(), init.getPhone(), init.getFpwd(), init.getLibaoFloat(),
                        init.getUserFloat(), init.getServiceFloat(), init.getTuijianFloat(), init.getLibaoNew(), init.getServiceNew(), init.getAgree(), init.getLoginEntry()));

        // The replace slips a numeric remain into data. The only }} is where data and the outer
        // object close together.
        UserResponse login = (UserResponse) ResponseParser.parseGameLogin(ok("gametoken time uid userurl orderurl uname pwd libaourl service tuijian valid gameurl fudianurl is_login reg_second_login").replace("}}", ",\"remain\":3}}"));
        assertTrue(login.isSuccess());
        // Keys map loosely to getters: uname to getAccount, pwd to getPassword, is_login to
        // getLoginFlag, reg_second_login to getLoginExtra.
        assertEquals(List.of("ok", "gametoken", "time", "uid", "userurl", "orderurl", "uname", "pwd", "libaourl", "service", "tuijian", "valid", "gameurl", "fudianurl", "is_login", "reg_second_login"),
                List.of(login.getMessage(), login.getGametoken(), login.getTime(), login.getUid(), login.getUserUrl(), login.getOrderUrl(), login.getAccount(), login.getPassword(),
                        login.getLibaoUrl(), login.getServiceUrl(), login.getTuijianUrl(), login.getValidUrl(), login.getGameUrl(), login.getFudianUrl(), login.getLoginFlag(), login.getLoginExtra()));
        // remain comes back as the number 3, not as text.
        assertEquals(3, login.getRemain());

        // newversion is sent as a JSON boolean and read by hasUpdate.
        SdkResponse update = (SdkResponse) ResponseParser.parseUpdate(ok("updatecontent versionurl updatetype").replace("}}", ",\"newversion\":true}}"));
        assertEquals(List.of(true, true, "ok", "updatecontent", "versionurl", "updatetype"),
                List.of(update.isSuccess(), update.hasUpdate(), update.getMessage(), update.getUpdateMessage(), update.getUpdateUrl(), update.getUpdateType()));

        LocalizedStrings lang = (LocalizedStrings) ResponseParser.parseLoginUi(ok("regProT1 msgT2 longinT1 islonginT1 loginTitle"));
        // longinT1 is sent but none of the checked getters reads it. msgT2 lands in
        // getRequestErrorMsg.
        assertEquals(List.of(true, "ok", "regProT1", "msgT2", "islonginT1", "loginTitle"),
                List.of(lang.isSuccess(), lang.getMessage(), lang.getRegProT1(), lang.getRequestErrorMsg(), lang.getIslonginT1(), lang.getLoginTitle()));

        OrderResponse order = (OrderResponse) ResponseParser.parseBilling(ok("billon first_charge google_product paypal_url is_pay"));
        // Billing answers are read through isResult and getMsg, where the other models use
        // isSuccess and getMessage.
        assertEquals(List.of(true, "ok", "billon", "first_charge", "google_product", "paypal_url", "is_pay"),
                List.of(order.isResult(), order.getMsg(), order.getBilling(), order.getFirstCharge(), order.getGoogleProduct(), order.getPaypalUrl(), order.getIsPay()));

        AdjustInfo stats = (AdjustInfo) ResponseParser.parsePlayerStats(ok("card rank role online addup dayamount daynum"));
        // For player stats only the result flag and the data values are checked.
        assertEquals(List.of(true, "card", "rank", "role", "online", "addup", "dayamount", "daynum"),
                List.of(stats.getResult(), stats.getCard(), stats.getRank(), stats.getRole(), stats.getOnline(), stats.getAddup(), stats.getDayAmount(), stats.getDayNum()));

        PayConfigResponse notice = (PayConfigResponse) ResponseParser.parseValidity(ok("valid"));
        // The validity answer's valid value is read as the notice.
        assertEquals(List.of(true, "ok", "valid"), List.of(notice.isSuccess(), notice.getMessage(), notice.getNotice()));
        // For these two parsers only the success flag and the message are read. The x and code
        // data values are not checked.
        StatusMessage logout = (StatusMessage) ResponseParser.parseSimpleResult(ok("x"));
        assertEquals(List.of(true, "ok"), List.of(logout.getSuccess(), logout.getMessage()));
        ResponseData code = (ResponseData) ResponseParser.parseCode(ok("code"));
        assertEquals(List.of(true, "ok"), List.of(code.getSuccess(), code.getMessage()));
    }

    @Test
    public void refusalsKeepTheServersMessageAndMissingRequiredKeysThrow() throws JSONException {
        UserAccountInfo init = (UserAccountInfo) ResponseParser.parseLogin(REFUSED);
        // With no data object the parsers still return a model instead of throwing, holding false
        // and the server's msg.
        assertFalse(init.isSuccess());
        assertEquals("sign error", init.getMessage());
        SdkResponse update = (SdkResponse) ResponseParser.parseUpdate(REFUSED);
        assertFalse(update.isSuccess());
        assertEquals("sign error", update.getMessage());
        assertEquals("sign error", ((UserResponse) ResponseParser.parseGameLogin(REFUSED)).getMessage());

        // Without newversion there is no update; without updatetype or regProT1 the answer is not taken.
        assertFalse(((SdkResponse) ResponseParser.parseUpdate(ok("updatetype"))).hasUpdate());
        assertThrows(JSONException.class, () -> ResponseParser.parseUpdate(ok("versionurl")));
        assertThrows(JSONException.class, () -> ResponseParser.parseLoginUi(ok("msgT2")));
    }
}
