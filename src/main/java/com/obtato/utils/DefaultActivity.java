/*
 * Unity host activity that forwards each lifecycle, key, activity-result and permission callback
 * to the SDKWrapper singleton, and offers plain methods Unity code calls to reach the SDK, the
 * clipboard, the launch link and device data. The static instance is published in onCreate, so
 * getInstance returns null until the activity has been created. Every forward sits in a try/catch
 * that only logs, so a failing SDK call never stops the matching super call. Login, Logout, Pay,
 * ExitGame and a few others forward without a catch, so their exceptions reach the caller.
 */
package com.obtato.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

public class DefaultActivity
        extends UnityPlayerActivity {
    /**
     * Log tag used by every catch block in this class.
     */
    private String TAG = "Unity";
    /**
     * Set in onCreate and replaced by each later onCreate; null before the first one.
     */
    private static DefaultActivity instance;

    public static DefaultActivity getInstance() {
        return instance;
    }

    /**
     * Exposes the UnityPlayer held by the UnityPlayerActivity base, so code holding only
     * getInstance can reach the running player.
     */
    public UnityPlayer unityPlayer() {
        return this.mUnityPlayer;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Unity player exists before the wrapper gets the
        // activity; instance is published before the wrapper call, so SDK code started from it can
        // already use getInstance.
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            SDKWrapper.GetInstance().onCreate(this, savedInstanceState);
        } catch (Exception e) {
            // Only this handler prints the stack trace; the other forwards log the message alone.
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " OnCreate Exception : " + e.getMessage());
            e.printStackTrace();
        }

    }

    protected void onStart() {
        // The wrapper sees the event before the base class; the catch keeps super.onStart
        // reachable, which Android requires or it throws SuperNotCalledException.
        try {
            SDKWrapper.GetInstance().onStart();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " OnStart Exception : " + e.getMessage());
        }
        super.onStart();
    }

    protected void onRestart() {
        try {
            SDKWrapper.GetInstance().onRestart();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onRestart Exception : " + e.getMessage());
        }
        super.onRestart();
    }

    protected void onResume() {
        try {
            SDKWrapper.GetInstance().onResume();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onResume Exception : " + e.getMessage());
        }
        super.onResume();
    }

    protected void onPause() {
        try {
            SDKWrapper.GetInstance().onPause();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onPause Exception : " + e.getMessage());
        }
        super.onPause();
    }

    protected void onStop() {
        try {
            SDKWrapper.GetInstance().onStop();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onStop Exception : " + e.getMessage());
        }
        super.onStop();
    }

    /**
     * Wrapper teardown runs before the base activity's own onDestroy, while the player still
     * exists.
     */
    protected void onDestroy() {
        try {
            SDKWrapper.GetInstance().onDestroy();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onDestroy Exception : " + e.getMessage());
        }
        super.onDestroy();
    }

    public void onBackPressed() {
        try {
            SDKWrapper.GetInstance().onBackPressed();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onBackPressed Exception : " + e.getMessage());
        }
        super.onBackPressed();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here super runs first, the reverse of the start and stop forwards, so the base class
        // handles the result before the wrapper sees it.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            SDKWrapper.GetInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onActivityResult Exception : " + e.getMessage());
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            SDKWrapper.GetInstance().onNewIntent(intent);
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onNewIntent Exception : " + e.getMessage());
        }
    }

    /**
     * The wrapper only observes the key; whether the event counts as handled is decided by super
     * alone.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            SDKWrapper.GetInstance().onKeyUp(keyCode, event);
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onKeyUp Exception : " + e.getMessage());
        }

        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            SDKWrapper.GetInstance().onKeyDown(keyCode, event);
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onKeyDown Exception : " + e.getMessage());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The wrapper hears about finish before the activity begins to close.
     */
    public void finish() {
        try {
            SDKWrapper.GetInstance().finish();
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " finish Exception : " + e.getMessage());
        }
        super.finish();
    }

    /**
     * The wrapper gets permission results first, then the base class; nothing else in this class
     * consumes them.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            SDKWrapper.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onRequestPermissionsResult Exception : " + e.getMessage());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration config) {
        try {
            SDKWrapper.GetInstance().onConfigurationChanged(config);
        } catch (Exception e) {
            Log.e(TAG, SDKWrapper.GetInstance().toString() + " onConfigurationChanged Exception : " + e.getMessage());
        }
        super.onConfigurationChanged(config);
    }

    /**
     * Reads the first clipboard item as text, then overwrites the clipboard with an empty
     * plain-text clip so each copied value is handed out once: after copying "ABC" the first call
     * returns "ABC" and the next returns an empty string.
     */
    public String getContent(String name) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clip.getPrimaryClip();
        // With no clip or no items, the clipboard is left untouched and an empty string is
        // returned.
        if (primaryClip == null || primaryClip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text, so non-text clips still yield a
        // string.
        CharSequence text = primaryClip.getItemAt(0).coerceToText(getApplicationContext());
        String content = text.toString();
        if (content == null) {
            return "";
        }
        clip.setPrimaryClip(ClipData.newPlainText("null", ""));
        return content;
    }

    /**
     * Returns the data URI of the activity's current intent, such as a link that opened the game,
     * and replaces it with Uri.EMPTY so the link is reported once; later calls return the empty
     * URI's text.
     */
    public String getOptions() {
        String url = "";

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            url = uri.toString();
            intent.setData(Uri.EMPTY);
        }

        return url;
    }


    /**
     * type becomes the clip's label, not a MIME type; the content is always stored as plain text.
     */
    public void setContent(String content, String type) {
        ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText(type, content);
        //把数据集设置（复制）到剪贴板
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * gameObject appears only in the log line; action and cfg go to the wrapper, and any exception
     * is logged and swallowed, so the Unity side sees no error.
     */
    public void OnUnityMessage(String gameObject, String action, String cfg) {

        try {
            SDKWrapper.GetInstance().OnUnityMessage(action, cfg);
        } catch (Exception e) {
            Log.e(TAG, gameObject + " OnUnityMessage Exception : " + e.getMessage());
        }
    }

    /**
     * Synchronous variant that returns the wrapper's string; after an exception the caller gets an
     * empty string, which looks the same as an empty result.
     */
    public String OnCallUnityMessage(String gameObject, String action, String cfg) {

        String result = "";

        try {
            result = SDKWrapper.GetInstance().OnCallUnityMessage(action, cfg);
        } catch (Exception e) {
            Log.e(TAG, gameObject + " OnCallUnityMessage Exception : " + e.getMessage());
        }

        return result;
    }

    public String QueryVersion()  {
        return "1.0";
    }

    public void QuestSDKCmd(String cmd) {
        // No catch here, as in Login, Logout, ExitGame, Pay and checkServer, so a wrapper
        // exception propagates to the Unity caller.
        SDKWrapper.GetInstance().QuestSDKCmd(cmd);
    }

    public void HideSplash() {
        // Goes to the UnityBackGround singleton rather than the SDK wrapper.
        UnityBackGround.getInstance().onHideSplash();
    }

    public void SwitchAccount(String userid) {
        // Unlike Login and Logout, a failure here is logged and swallowed.
        try {
            SDKWrapper.GetInstance().SwitchAccount(userid);
        } catch (Exception e) {
            Log.e(TAG, "切换账号异常: " + e.getMessage());
        }
    }

    public String Login(String json) {
        // The return value is always an empty string, whatever the wrapper does with json.
        SDKWrapper.GetInstance().Login(json);
        return "";
    }

    public void Logout() {
        SDKWrapper.GetInstance().Logout();
    }

    public void ExitGame() {
        SDKWrapper.GetInstance().ExitGame();
    }

    public void Pay(String cpOrderId, //订单号
                    String productId,
                    String productName,
                    String productDesc,
                    String currencyAmount, //总价
                    String currencyType, //货币单位
                    String roleId,
                    String roleName,
                    String serverId,
                    String serverName,
                    String extension,
                    String callBackUrl,
                    int quantity,
                    int freight,
                    double actProdPrice,
                    String extend
    ) {
        // All sixteen values pass through unchanged and in declaration order.
        SDKWrapper.GetInstance().Pay(cpOrderId, productId, productName, productDesc, currencyAmount, currencyType, roleId, roleName, serverId, serverName, extension, callBackUrl, quantity, freight, actProdPrice, extend);
    }

    public void UploadGameData(int eventType, //数据类型
                               String userId,  //玩家ID
                               String roleId, //角色Id
                               String roleName, //角色名字
                               String roleLevel, //角色level
                               String serverId, //区ID
                               String serverName, //区名字
                               String vipLevel, //vip
                               String gangName, //帮派名字
                               String balanceAmount, //可用金额
                               String extension,
                               long roleCreateTime,
                               long roleLevelChangeTime) {

        // Forwards eventType and every parameter from roleId onward, in declaration order.
        SDKWrapper.GetInstance().UploadGameData(eventType, roleId, roleName, roleLevel, serverId, serverName, vipLevel, gangName, balanceAmount, extension, roleCreateTime, roleLevelChangeTime);
    }

    public void TerminateGame() {

    }

    public int QuerySDKInt() {
        // Device API level, e.g. 29 on Android 10.
        return Build.VERSION.SDK_INT;
    }

    public int QueryBatteryCapacity() {
        return ToolKits.QueryBatteryCapacity(this);
    }


    public void QueryPermissions(String permissions) {
    }

    public String QueryTelephoneNo() {
        return "";
    }

    /**
     * With READ_PHONE_STATE granted (always so below API 23, see lacksPermissions) this returns
     * the telephony device id, unless the system refuses it (Android 10 and newer). Otherwise it
     * returns a random UUID kept in the "userInfo" preferences, so the value stays the same
     * across launches until app data is cleared.
     */
    public String QueryImei() {
        // Built with a null callback because only lacksPermissions is used, and that path never
        // invokes the callback.
        PermissionChecker checker = new PermissionChecker(this, null);// 运行时权限

        String[] PERMISSIONS = new String[]{
                "android.permission.READ_PHONE_STATE",
        };

        // lacksPermissions reports false below API 23, so older devices always try the telephony
        // id.
        if (!checker.lacksPermissions(PERMISSIONS)) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // A null telephony service falls through to the stored id.
                if (telephonyManager != null)
                    return telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Refused on Android 10 and newer; the stored UUID below is used instead.
            }
        }

        // Fixed preference key for the fallback id; changing it makes every existing install
        // generate a new id.
        String key = "1qaz2wsx";
        SharedPreferences sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            return sp.getString(key, "");
        } else {
            UUID uuid = UUID.randomUUID();
            SharedPreferences.Editor editor = sp.edit();

            editor.putString(key, uuid.toString());
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so an immediate second call finds the same id.
            editor.apply();
            return uuid.toString();
        }
    }

    public void checkServer(String url) {
        SDKWrapper.GetInstance().checkServer(url);
    }

    public String GetEndPoint() {
        // Builds "<endpoint>/app/setting?app_id=<app_key>&code=1" from two string resources; the
        // path starts with a slash, so an endpoint resource ending in one gives a double slash.
        return this.getResources().getString(R.string.endpoint) + "/app/setting?app_id=" + this.getResources().getString(R.string.app_key) + "&code=1";
    }

    public double GetProductRealPrice(int method, String productId, double basePrice) {
        return basePrice;
    }
}
