/*
 * Turns platform callbacks into JSON strings and forwards each one to Unity through
 * SendMessageToUnity, under a callback name such as OnLogin, OnPay or SDKCmdCb. On login and
 * account-switch success, the user's credentials are packed into a URL-safe Base64 player token,
 * and the agent and game identifiers held in two fields are attached. Payment and share callbacks
 * use one shared JSON shape whose code field tells the outcomes apart. Most other callbacks just
 * log and pass the incoming string through unchanged. QuestSDKCmd parses commands coming the other
 * way, after the parent class has handled them first.
 */
package com.obtato.utils;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformListener extends ActivityListener {
    /**
     * Copied into the game_id field of every login, login-failure and account-switch result sent
     * to Unity.
     */
    private String GameId = "251";
    /**
     * Sent as the agent field next to GameId.
     */
    private String AgentId = "default";

    @Override
    public void QuestSDKCmd(String json){
        // The parent runs first, so its handling of json happens even when the parsing below
        // fails.
        super.QuestSDKCmd(json);
        // key and param start as empty strings, so a parse failure leaves key as "" and the switch
        // below matches no case; a null key would throw there instead.
        String key = "";
        String param = "";
        try {

            JSONObject jsonObject = new JSONObject(json);

            key = jsonObject.getString("key");
            JSONArray args = jsonObject.getJSONArray("args");
            // Only the first element of args is read; an empty args array throws and is caught,
            // which leaves key set but param empty.
            param = args.getString(0);
        }catch(Exception e){
            e.printStackTrace();
        }

        switch (key){
            case "game_share":
                break;
            case "photo_album":
                break;
            case "take_photo":
                break;
            case "Fan_Page":
                break;
            case "user_center":
                break;
        }
    }

    protected void onInitSuccess(String json) {
        Log.d(TAG, "SDK初始化成功: "+ json);
        SendMessageToUnity("OnSDKInit", json);
    }

    protected void onInitFail(String json) {
        Log.d(TAG, "SDK初始化失败: " + json);
        SendMessageToUnity("OnSDKInit", json);
    }

    /**
     * Builds two JSON objects: an inner one of provider, uid, token and channelId, encoded as
     * Base64 with URL_SAFE, NO_WRAP and NO_PADDING so the token has no '+', '/', '=' or line
     * breaks; and an outer result with code 0 that carries this token plus player_id, channel_id,
     * agent and game_id.
     */
    protected void onLoginSuccess(String uid, String provider, String token, int channelId) {
        String result = null;
        String player_token = "";
        try {
            JSONObject player_tokenjson = new JSONObject();
            player_tokenjson.put("provider", provider);
            player_tokenjson.put("uid", uid);
            player_tokenjson.put("token" ,token);
            player_tokenjson.put("channelId", channelId);
            // getBytes uses the platform's default charset.
            byte[] playerTokendata = player_tokenjson.toString().getBytes();
            player_token = android.util.Base64.encodeToString(playerTokendata, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("player_id", uid);
            jsonObject.put("channel_id", channelId);
            jsonObject.put("player_token", player_token);
            jsonObject.put("agent", AgentId);
            jsonObject.put("game_id", GameId);

            result = jsonObject.toString();
        } catch (JSONException e) {
            // On a JSON error no success result is sent; onLoginFail reports code -1 to OnLogin
            // instead, so Unity still gets an OnLogin reply.
            onLoginFail(e.getMessage());
            e.printStackTrace();
            return;
        }
        Log.d(TAG, "SDK登陆成功: " + result);
        SendMessageToUnity("OnLogin", result);
    }

    /**
     * json is only logged; the reply sent to Unity carries just code -1, agent and game_id.
     */
    protected void onLoginFail(String json) {
        Log.d(TAG, "SDK登陆失败: " + json);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -1);
            jsonObject.put("agent", AgentId);
            jsonObject.put("game_id", GameId);
            String result = jsonObject.toString();

            SendMessageToUnity("OnLogin", result);
        } catch (JSONException e) {
            onLoginFail(e.getMessage());
            e.printStackTrace();
        }
    }

    protected void onLoginCancel(String json) {
        Log.d(TAG, "SDK取消登陆: " + json);
        // Cancel forwards the raw json to OnLogin, unlike onLoginFail, which sends a built object.
        SendMessageToUnity("OnLogin", json);
    }

    protected void onLogoutSuccess() {
        Log.d(TAG, "SDK登出成功: ");
        SendMessageToUnity("OnLogout", "");
    }

    protected void onLogoutFail(String json) {
        Log.d(TAG, "SDK登出失败: "+ json);
        SendMessageToUnity("OnLogout", json);
    }

    protected void onCheckServerSuccess(String json) {
        Log.d(TAG, "SDK检查服务器成功");
        SendMessageToUnity("OnCheckServerCallBack", json);
    }

    protected void onCheckServerFail(String json) {
        Log.d(TAG, "SDK检查服务器失败: " + json);
        SendMessageToUnity("OnCheckServerCallBack", json);
    }

    /**
     * Same shape as onLoginSuccess, but the encoded token leaves out channelId, and a JSON error
     * is only printed, so no OnSwitchAccount reply is sent in that case.
     */
    protected void onSwitchAccountSuccess(String uid, String provider, String token, int channelId) {
        String result = null;
        String player_token = null;
        try {
            JSONObject player_tokenjson = new JSONObject();
            player_tokenjson.put("provider", provider);
            player_tokenjson.put("uid", uid);
            player_tokenjson.put("token" ,token);
            byte[] playerTokendata = player_tokenjson.toString().getBytes();
            player_token = android.util.Base64.encodeToString(playerTokendata, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("player_id", uid);
            jsonObject.put("channel_id", channelId);
            jsonObject.put("player_token", player_token);
            jsonObject.put("agent", AgentId);
            jsonObject.put("game_id", GameId);

            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Log.d(TAG, "SDK: 切换账号成功" );
        SendMessageToUnity("OnSwitchAccount", result);
    }

    protected void onSwitchAccountFail(String json) {
        Log.d(TAG, "SDK切换账号失败: " + json);
        // Failure and cancel both send an empty string to OnSwitchAccount, so Unity cannot tell
        // them apart by payload.
        SendMessageToUnity("OnSwitchAccount", "");
    }

    protected void onSwitchAccountCancel() {
        Log.d(TAG, "SDK取消切换账号: " + "取消切换账号");
        SendMessageToUnity("OnSwitchAccount", "");
    }

    protected void onExitSuccess(String json) {
        Log.d(TAG, "SDK退出成功: "+ json);
        SendMessageToUnity("OnExit", json);
        // Only the success path finishes mainActivity; onExitFail leaves it running.
        mainActivity.finish();
    }

    protected void onExitFail(String json) {
        Log.d(TAG, "SDK退出失败: " + json);
        SendMessageToUnity("OnExit", json);
    }

    /**
     * The OnPay code is 0 for success, -1 for failure and -2 for cancel.
     */
    protected void onPaySuccess(String sdkOrderId, String cpOrderId, String extrasParams, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("sdkOrderID", sdkOrderId);
            jsonObject.put("cpOrderID", cpOrderId);
            jsonObject.put("extrasParams", extrasParams);
            jsonObject.put("msg", msg);
            String result = jsonObject.toString();
            Log.d(TAG, "SDK支付成功: "+ result);

            SendMessageToUnity("OnPay", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * cpOrderID and extrasParams are sent as empty strings, so every OnPay payload carries the
     * same five keys as on success.
     */
    protected void onPayFail(String sdkOrderId, String msg, String order_no) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -1);
            jsonObject.put("sdkOrderID", sdkOrderId);
            jsonObject.put("cpOrderID", "");
            jsonObject.put("extrasParams", "");
            jsonObject.put("msg", msg);
            String result = jsonObject.toString();
            Log.d(TAG, "SDK支付失败: " + result);

            SendMessageToUnity("OnPay", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPayCancel(String sdkOrderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -2);
            jsonObject.put("sdkOrderID", sdkOrderId);
            jsonObject.put("cpOrderID", "");
            jsonObject.put("extrasParams", "");
            jsonObject.put("msg", "");
            String result = jsonObject.toString();
            Log.d(TAG, "SDK取消支付: " + result);

            SendMessageToUnity("OnPay", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCloseUI(String json) {
        Log.d(TAG, "SDK关闭UI: " + json);
        SendMessageToUnity("OnCloseUICallBack", json);
    }

    protected void onSdkCmd(String json) {
        Log.d(TAG, "SDK发送命令: " + json);
        SendMessageToUnity("SDKCmdCb", json);
    }

    /**
     * Share results go to SDKCmdCb instead of a separate callback, tagged with function sdk_event
     * and name game_share so Unity can pick them out; description fills platform, and result is
     * fixed at 1.
     */
    protected void onShareSuccess(String description) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("function", "sdk_event");
            jsonObject.put("code", 0);
            jsonObject.put("name", "game_share");
            jsonObject.put("platform", description);
            jsonObject.put("result", 1);
            String result = jsonObject.toString();
            Log.d(TAG, "分享结果为: " + result);

            SendMessageToUnity("SDKCmdCb", result);
        } catch (JSONException e) {
            Log.e(TAG, "出现异常: " + e.getLocalizedMessage());
        }

    }

    /**
     * On failure code is -1 and result carries isn as given; for example, isn 0 gives result 0.
     */
    protected void onShareFail(String content, int isn) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("function", "sdk_event");
            jsonObject.put("code", -1);
            jsonObject.put("name", "game_share");
            jsonObject.put("platform", content);
            jsonObject.put("result", isn);
            String result = jsonObject.toString();
            Log.d(TAG, "分享结果为: " + result);

            SendMessageToUnity("SDKCmdCb", result);
        } catch (JSONException e) {
            Log.e(TAG, "出现异常: " + e.getLocalizedMessage());
        }
    }
}
