/*
 * Base listener driven by an activity. It stores the activity in onCreate and offers empty hooks
 * for lifecycle events and SDK operations, which subclasses override. It also links to Unity in
 * both directions. Calls from Unity come in through OnUnityMessage, which finds a public method by
 * name through reflection and invokes it with the string parameter. Results go back to Unity
 * through SendMessageToUnity.
 */
package com.obtato.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActivityListener
{
    public String ListenerName = "";

    protected Activity mainActivity;
    protected String TAG = "Untiy";

    /**
     * Maps a method name to the Method found for it. Names with no match are not stored, so they
     * are searched again on every call.
     */
    protected Map<String, Method> methodMap = new HashMap<String, Method>();
    /**
     * Filled at construction from getClass(), so it holds the public methods of the runtime
     * subclass along with the inherited ones.
     */
    protected Method[] allMethods = getClass().getMethods();

    // 初始化，可以重载
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        mainActivity = activity;
    }

    public void onStart()
    {
    }

    public void onNewIntent(Intent intent)
    {

    }

    public void onResume()
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    public void onPause()
    {

    }

    public void Login(String param)
    {
    }

    public String OnCallUnityMessage(String strMethod, String strParam)
    {
        return null;
    }

    protected void OnLogin()
    {
    }

    public void Logout()
    {
    }

    protected void OnLogout()
    {
    }

    protected void OnSwitchAccount()
    {
    }

    public void Pay(String productId, String serialNo, String subject, String productName, String count, String amount, String remark, String returnUrl, String exData, String agent, String agentUrl, String memo, int payType, int isUseCoupon, double price, String paramArray)
    {
    }

    protected void OnPay(String productId, String serialNo, String subject, String productName, String count, String amount, String remark, String returnUrl, String exData, String agent, String agentUrl, String memo,
            int payType, int isUseCoupon, double price, String extraParam)
    {
    }

    public void UploadGameData(int dataType, String roleId, String serverId, String roleName, String roleLevel, String vipLevel, String partyName, String guildName, String guildMasterName, String ext, long dataInt, long timeStamp)
    {
    }

    protected void OnUploadGameData(int dataType, String roleId, String serverId, String roleName, String roleLevel, String vipLevel, String partyName, String guildName, String guildMasterName, String ext, long dataInt, long timeStamp)
    {
    }

    public void checkServer(String serverid)
    {
    }

    protected void OnCheckServer(String serverid)
    {
    }

    public void ExitGame()
    {
    }

    protected void OnExitGame()
    {
    }

    public void onBackPressed()
    {
    }

    protected void onRestart()
    {

    }

    public void QuestSDKCmd(String paramString)
    {

    }

    /**
     * Both key hooks return true unless a subclass overrides them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return true;
    }

    public void onStop()
    {

    }

    public void onDestroy()
    {

    }


    public void finish()
    {

    }

    public void SendMessageToUnity(String methodName, String message)
    {
        // A null message is dropped instead of being sent.
        if (message == null)
        {
            return;
        }
        // Delivered to the Unity GameObject named SDKCallback, which has its method methodName
        // called with message as the only argument.
        UnityPlayer.UnitySendMessage("SDKCallback", methodName, message);
    }

    public void OnUnityMessage(String strMethod, String strParam)
    {
        if (strMethod == null || strMethod.isEmpty())
        {
            Log.e(TAG, this.getClass().getName() + " Methods 为空");
            return;
        }

        try
        {
            if (!methodMap.containsKey(strMethod))
            {
                Method method = null;
                // Matching is by name only and takes the first hit. getMethods returns methods in
                // no fixed order, so with overloads there is no set rule for which one is picked.
                for (Method m : this.allMethods)
                {
                    if (m.getName().equals(strMethod))
                    {
                        method = m;
                        break;
                    }
                }

                if (method != null)
                {
                    methodMap.put(strMethod, method);
                    // strParam is passed as the only argument, so only methods that take one
                    // String can run. OnUnityMessage("Login", "") runs Login(""). "Logout" is
                    // found and cached, but calling it with one argument throws
                    // IllegalArgumentException, which the catch below logs.
                    method.invoke(this, strParam);
                }
            } else
            {
                methodMap.get(strMethod).invoke(this, strParam);
            }
        } catch (Exception e)
        {
            // Every failure, including an exception thrown inside the invoked method, is logged
            // and goes no further.
            Log.e(TAG, "执行方法出现异常" + e.getMessage());
        }
    }

    public void SwitchAccount(String serverId)
    {

    }
}
