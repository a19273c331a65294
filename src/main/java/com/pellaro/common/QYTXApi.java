/*
 * Static entry points the host game calls for init, login, account switching, payment, exit, role
 * reporting and activity lifecycle events. Each call first stores credentials and listeners in
 * static fields or in AppConfig, then hands the work to SdkInitializer, ActivityLauncher,
 * PaymentManager, LogoutRequester or SdkManager. Results come back through the shared static
 * handler, which routes message codes to apiListenerInfo, userlistenerinfo or the exit listener,
 * so the matching listener must be registered before its result arrives. setExtData sends Adjust
 * events for role creation and chosen level-ups, then reports the role to the server. The
 * lifecycle hooks only log, except onResume and onPause, which show or hide the floating view.
 */
package com.pellaro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.model.PaymentInfo;
import com.pellaro.network.ResponseCallback;
import com.pellaro.sdk.ActivityLauncher;
import com.pellaro.sdk.LogoutRequester;
import com.pellaro.sdk.PaymentManager;
import com.pellaro.sdk.SdkInitializer;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.FloatViewManager;
import com.pellaro.utils.LocalCache;
import com.pellaro.view.Exitdialog;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class QYTXApi {
    /**
     * Set by initInterface; it is public and static, so it holds that context for as long as the
     * class stays loaded.
     */
    public static Context mcontext;
    /**
     * The listener from initInterface; the same object is also passed straight to SdkInitializer.
     */
    public static InitListener mlistener;
    /**
     * Gets login and payment results through handler codes 1 and 2. Each login or payment call
     * overwrites it, so only the latest caller receives the next result.
     */
    public static ApiListenerInfo apiListenerInfo;
    /**
     * Gets logouts from switchAccount and from handler code 3. While it is null, switchAccount
     * does nothing and a code-3 message is lost in the handler's catch.
     */
    public static UserApiListenerInfo userlistenerinfo;
    /**
     * Set by each exit call and told of a finished exit through handler codes 11 and 20.
     */
    private static ExitListener mExitListener;
    /**
     * The dialog from the latest exit call, kept in a field so the click callback can dismiss it.
     */
    private static Exitdialog exitdialog;
    public static Timer timer;


    /**
     * 初始化接口
     */
    public static void initInterface(Context context, int appId, String appKey, InitListener initListener) {
        // Any exception is printed and swallowed; nothing is rethrown to the caller.
        try {
            // The id and key go into AppConfig before SdkInitializer runs, so code it starts can
            // read them. Later login and payment calls overwrite them.
            AppConfig.appId = appId;
            AppConfig.appKey = appKey;
            mlistener = initListener;

            mcontext = context;
            SdkInitializer.init(context, initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录接口
     */
    public static void login(Activity mactivity, int appId, String appKey, ApiListenerInfo listenerinfo) {
        // Exceptions are dropped without logging, so a failed launch leaves the caller waiting
        // with no result.
        try {
            AppConfig.appId = appId;
            AppConfig.appKey = appKey;
            // Stored before the launch so the login result, which arrives later through handler,
            // reaches this listener.
            apiListenerInfo = listenerinfo;
            ActivityLauncher.launch(mactivity);
        } catch (Exception e) {
        }

    }

    /**
     * 注册回调
     */
    public static void setUserListener(UserApiListenerInfo listenerinfo){
        // Must be called before switchAccount or any code-3 message, or those are ignored.
        userlistenerinfo=listenerinfo;
    }

    /**
     * 切换用户
     */
    public static void switchAccount() {
        Log.i("kk", "触发切换账号");
        // With no user listener the call returns before touching the login flag, so the session
        // stays marked as logged in.
        if (userlistenerinfo ==null){
            return;
        }
        // Clears the login flag and tells the game, then clears the float-view flag so a later
        // onResume does not show the view again.
        AppConfig.loggedIn =false;
        userlistenerinfo.onLogout("logout");
        AppConfig.floatViewVisible = false;
        FloatViewManager.hide();
    }

    /**
     * 支付接口
     */
    public static void payment(Activity mactivity, PaymentInfo paymentInfo, ApiListenerInfo apiListenerInfo) {
        try {
            // The id and key come from the PaymentInfo, not from parameters, so they replace
            // whatever init or login stored.
            AppConfig.appId = paymentInfo.getAppid();
            AppConfig.appKey = paymentInfo.getAppKey();
            // The channel from DeviceUtils is written into the order as its agent before
            // PaymentManager reads the order.
            paymentInfo.setAgent(DeviceUtils.getChannel(mactivity));
            // The listener is both stored and passed on, so results sent through handler codes 1
            // and 2 also reach it.
            QYTXApi.apiListenerInfo = apiListenerInfo;
            PaymentManager.create(mactivity, paymentInfo, apiListenerInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 退出接口
     */
    public static void exit(final Activity mactivity, final ExitListener exitListener) {
        Log.i("kk", "---exit--");
        // Stored so handler codes 11 and 20 can report a finished exit to this caller.
        mExitListener = exitListener;
        // The style and the button ids are looked up by name at run time through
        // AppConfig.getResourceId, so renaming those resources breaks the dialog.
        exitdialog = new Exitdialog(mactivity, AppConfig.getResourceId(mactivity, "qytx_MyDialog", "style"), new Exitdialog.Exitdialoglistener() {

            @Override
            public void onClick(View v) {
                // Exit sends a logout through LogoutRequester with handler as its reply target.
                // The exit listener is called only when a matching message reaches handler, not
                // here.
                if (v.getId() == AppConfig.getResourceId(mactivity, "dialog_exit", "id")) {
                    LogoutRequester.logout(mactivity, handler);

                } else if (v.getId() == AppConfig.getResourceId(mactivity, "dialog_cancel", "id")) {
                    // Cancel reports fail at once and sends no request.
                    exitListener.fail("fail");

                } else {
                    // Clicks on any other view return early and leave the dialog open.
                    return;
                }
                // Reached after either exit or cancel, so the dialog closes before any logout
                // result arrives.
                exitdialog.dismiss();
            }
        });
        exitdialog.show();

    }

    /**
     * getGameurl 接口
     */
    public static String getGameurl(Activity activity) {
        return DeviceUtils.getGameUrl(activity);
    }


    /**
     * 额外信息接口
     */
    public static void setExtData(Context context, final String gamescene, String roleId, String userRoleName, final String roleLevel, String serverId, String serverName, String moneyNum, String zoneid, String partyName, final String roleCreateTime, String partyMemberClass) {

        // Exceptions, such as a null gamescene or roleLevel, are caught and ignored here, so
        // tracking never stops the role report that follows.
        try {
            //:增加adjust事件统计
            if (gamescene.equals("createRole")) {
                AdjustEvent adjustEvent = new AdjustEvent(AppKeys.configKey6);
                Adjust.trackEvent(adjustEvent);
                if (roleLevel.equals("1")) {
                    AdjustEvent event = new AdjustEvent("fu72nv");
                    Adjust.trackEvent(event);
                }
            }
            // On levelUp, exactly one event is sent for each level from 2 to 50 and for 60, 70,
            // 80, 90 and 99. Levels are compared as exact strings, so "05" or "51" send nothing.
            if (gamescene.equals("levelUp")) {
                if (roleLevel.equals("2")) {
                    AdjustEvent event = new AdjustEvent("14675f");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("3")) {
                    AdjustEvent event = new AdjustEvent("tafwi5");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("4")) {
                    AdjustEvent event = new AdjustEvent("o780nv");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("5")) {
                    AdjustEvent event = new AdjustEvent("gt31jm");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("6")) {
                    AdjustEvent event = new AdjustEvent("omzyw0");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("7")) {
                    AdjustEvent event = new AdjustEvent("1susrp");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("8")) {
                    AdjustEvent event = new AdjustEvent("ga2sz3");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("9")) {
                    AdjustEvent event = new AdjustEvent("6oorv2");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("10")) {
                    AdjustEvent event = new AdjustEvent("uy6i2z");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("11")) {
                    AdjustEvent event = new AdjustEvent("7w1nbj");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("12")) {
                    AdjustEvent event = new AdjustEvent("lj9j5p");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("13")) {
                    AdjustEvent event = new AdjustEvent("jnaa5c");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("14")) {
                    AdjustEvent event = new AdjustEvent("hkt2fv");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("15")) {
                    AdjustEvent event = new AdjustEvent("bo59sg");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("16")) {
                    AdjustEvent event = new AdjustEvent("dpduqm");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("17")) {
                    AdjustEvent event = new AdjustEvent("hef2i4");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("18")) {
                    AdjustEvent event = new AdjustEvent("r3d6yn");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("19")) {
                    AdjustEvent event = new AdjustEvent("r4c06c");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("20")) {
                    AdjustEvent event = new AdjustEvent("igklza");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("21")) {
                    AdjustEvent event = new AdjustEvent("m494yq");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("22")) {
                    AdjustEvent event = new AdjustEvent("uhveuf");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("23")) {
                    AdjustEvent event = new AdjustEvent("oqany8");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("24")) {
                    AdjustEvent event = new AdjustEvent("fqklgf");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("25")) {
                    AdjustEvent event = new AdjustEvent("j5ledt");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("26")) {
                    AdjustEvent event = new AdjustEvent("ecysz5");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("27")) {
                    AdjustEvent event = new AdjustEvent("2fmgnq");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("28")) {
                    AdjustEvent event = new AdjustEvent("olhsb4");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("29")) {
                    AdjustEvent event = new AdjustEvent("9kahl5");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("30")) {
                    AdjustEvent event = new AdjustEvent("7pxtpq");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("31")) {
                    AdjustEvent event = new AdjustEvent("hlfnpa");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("32")) {
                    AdjustEvent event = new AdjustEvent("lj1thq");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("33")) {
                    AdjustEvent event = new AdjustEvent("jczgy2");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("34")) {
                    AdjustEvent event = new AdjustEvent("7hmdoe");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("35")) {
                    AdjustEvent event = new AdjustEvent("8awa8s");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("36")) {
                    AdjustEvent event = new AdjustEvent("6nz77k");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("37")) {
                    AdjustEvent event = new AdjustEvent("h1j143");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("38")) {
                    AdjustEvent event = new AdjustEvent("8yuxu0");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("39")) {
                    AdjustEvent event = new AdjustEvent("8v9i2o");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("40")) {
                    AdjustEvent event = new AdjustEvent("olg14q");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("41")) {
                    AdjustEvent event = new AdjustEvent("csg79l");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("42")) {
                    AdjustEvent event = new AdjustEvent("c3ipuh");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("43")) {
                    AdjustEvent event = new AdjustEvent("audiq7");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("44")) {
                    AdjustEvent event = new AdjustEvent("bexwgi");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("45")) {
                    AdjustEvent event = new AdjustEvent("sj340i");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("46")) {
                    AdjustEvent event = new AdjustEvent("gjivmm");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("47")) {
                    AdjustEvent event = new AdjustEvent("1m8qzf");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("48")) {
                    AdjustEvent event = new AdjustEvent("qocf0w");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("49")) {
                    AdjustEvent event = new AdjustEvent("750f5l");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("50")) {
                    AdjustEvent event = new AdjustEvent("bg9o60");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("60")) {
                    AdjustEvent event = new AdjustEvent("57evtl");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("70")) {
                    AdjustEvent event = new AdjustEvent("bdnuuo");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("80")) {
                    AdjustEvent event = new AdjustEvent("hs4j6d");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("90")) {
                    AdjustEvent event = new AdjustEvent("qq13ah");
                    Adjust.trackEvent(event);
                } else if (roleLevel.equals("99")) {
                    AdjustEvent event = new AdjustEvent("va56a1");
                    Adjust.trackEvent(event);
                }

            }

        } catch (Exception e) {

        }

        // Runs outside the try, after tracking, for every scene, including scenes that send no
        // Adjust event.
        sendRoleInfo(context, gamescene, roleId, userRoleName, roleLevel, serverId, serverName,
                moneyNum, zoneid, partyName, roleCreateTime, partyMemberClass);

        // Logged after sendRoleInfo returns, so the line appears even when the report failed,
        // because sendRoleInfo swallows its own errors.
        Log.i("kk", "额外信息场景" + gamescene + "角色id" + roleId + "角色名" + userRoleName + "角色等级" + roleLevel + "服务器id" + serverId + "服务器名" + serverName + "游戏币余额" + moneyNum + "帮派" + partyName + "创建时间" + roleCreateTime + "升级时间" + partyMemberClass);


    }

    /**
     * Reports the server and role fields together with the stored app id, key and uid. Both
     * callback outcomes are ignored and exceptions are dropped, so the game never learns whether
     * the report arrived.
     */
    private static void sendRoleInfo(Context context, String gamescene, String roleId, String userRoleName, String roleLevel, String serverId, String serverName, String moneyNum, String zoneid, String partyName, String roleCreateTime, String partyMemberClass) {

        try {
            String chl = DeviceUtils.getChannel(context);
            // loadSessionInfo runs before AppConfig.uid is read in the call below.
            DeviceUtils.loadSessionInfo(context);

            // The app id and key are read at call time, so they are whichever of init, login or
            // payment stored them last.
            SdkManager.getInstance().roleInfo(context, AppConfig.appId, AppConfig.appKey, chl, AppConfig.uid, serverId, serverName, roleId, userRoleName, roleLevel, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });

        } catch (Exception e) {

        }


    }

    /**
     * 保存设备帐号到本地
     *
     * @param context
     */
    public static void saveUserToSd(Context context) {
        // A null context, or a null account list, ends the call with nothing written.
        if (context == null)
            return;
        AccountStore accountStore = new AccountStore(context);

        LocalCache localCache = new LocalCache();

        List<HashMap<String, String>> account_data = accountStore.loadAccounts();
        if (account_data == null) {

            return;
        }
        String account = "";
        // Builds one string with account:password:uid for each entry, each followed by #. Entries
        // a/p1/7 and b/p2/9 give a:p1:7#b:p2:9#, and a missing key shows up as the text null.
        for (int i = 0; i < account_data.size(); i++) {

            account += account_data.get(i).get("account") + ":" + account_data.get(i).get("password") + ":" + account_data.get(i).get("uid") + "#";//account=username,password,uid#username,password,uid#..........
        }
        // The whole string is saved in one call; an empty list still reaches this save, with no
        // entries in the string.
        localCache.save("", "", "", account);

    }


    /**
     * Created when the class loads. The no-argument Handler binds to the looper of the thread that
     * first uses QYTXApi, so that thread must have one, normally the main thread.
     */
    public static Handler handler = new Handler() {
// :--注销登陆结果---
        @Override
        public void handleMessage(Message msg) {
            // If the target listener is null, the call throws and is swallowed here, so a message
            // sent before its listener is set is lost.
            try {
                // Codes 1 and 2 go to apiListenerInfo, 3 to userlistenerinfo, and 11 and 20 to the
                // exit listener. Any other code is ignored.
                switch (msg.what) {
                    case 2:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 1:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 3:
                        userlistenerinfo.onLogout(msg.obj);
                        break;
                    case 20:
                        mExitListener.ExitSuccess("exit");
                        break;
                    case 11:
                        mExitListener.ExitSuccess("exit");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }

        }
    };

    public static void applicationInit(Context context) {
        // Only logs; no setup happens here.
        Log.i("kk", "applicationInit");
    }

    public static void onCreate(Activity activity) {
        Log.i("kk", "onCreate");
    }

    public static void onstop(Activity activity) {
        Log.i("kk", "onstop");
    }

    public static void onRestart(Activity activity) {
        Log.i("kk", "onRestart");
    }

    public static void onResume(Activity mactivity) {
        Log.i("kk", "onResume");
        // The view comes back only while AppConfig.floatViewVisible is true; switchAccount clears
        // that flag.
        if (AppConfig.floatViewVisible) {
            FloatViewManager.show();
        }
    }

    public static void onPause(Activity mactivity) {
        Log.i("kk", "onPause");
        // Hidden every time, but the flag is left as it is so onResume can bring the view back.
        FloatViewManager.hide();
    }

    public static void onDestroy(Activity activity) {
        Log.i("kk", "onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
    }

}
