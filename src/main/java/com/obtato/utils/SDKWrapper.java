/*
 * Forwards Android activity lifecycle and input callbacks, plus game commands such as login,
 * payment and data upload, to a set of listener objects built by reflection from the app
 * manifest's metadata. onCreate must run first: it records the activity, resets the SDK type to
 * Normal, builds the listener set and then starts the loading overlay of UnityBackGround.
 * Lifecycle callbacks reach every listener at any time. The game commands reach them only while
 * the type is Normal, and OnCallUnityMessage returns a single listener's answer. One shared
 * instance holds the activity, the type and the listeners.
 */
package com.obtato.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

public class SDKWrapper {
    private String TAG = "Untiy";
    private static SDKWrapper instance = null;
    /**
     * Decides whether game commands are dispatched: only the Normal case forwards anything, so any
     * other value turns them into no-ops. onCreate overwrites it.
     */
    private SDKType type;
    /**
     * Filled in initActivityListeners. Being a HashSet, it gives the listeners no defined call
     * order.
     */
    private HashSet<ActivityListener> listenerList;

    private Activity mainActivity;

    /**
     * Created lazily on the first call, after which every caller shares the same activity, type
     * and listeners.
     */
    public static SDKWrapper GetInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /**
     * Takes effect only after onCreate, because onCreate sets the type back to Normal.
     */
    public void SetSdkType(SDKType tp){
        this.type = tp;
    }

    private void initActivityListeners() {
        // The set is created before any early return, so when metadata is missing it stays empty
        // rather than null and every callback simply does nothing.
        listenerList = new HashSet<>();

        final android.app.Application application = this.mainActivity.getApplication();

        android.os.Bundle metaData = null;
        try {
            // GET_META_DATA is needed here; without it ApplicationInfo.metaData is not filled in.
            android.content.pm.ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(null==metaData){
            Log.i("Unity", "can't find metadata");
            return;
        }

        // init Listener
        Set<String> keys = metaData.keySet();
        if(null==keys){
            Log.i("Unity", "can't find metadata keyset");
            return;
        }

        // Only entries whose name starts with this prefix count, for example a manifest meta-data
        // named listener.push whose value is a full class name; all other entries are ignored.
        String prefix = "listener.";
        for(String key : keys){
            if(!key.startsWith(prefix)){
                continue;
            }
            String cls_name = metaData.getString(key);
            try {
                // Any failure in this block (class not found, no public constructor, a constructor
                // needing arguments, or a class that is not an ActivityListener) is logged and
                // only that key is skipped.
                Class<?> cls = Class.forName(cls_name);
                Constructor<?>[] constructors = cls.getConstructors();
                // The first public constructor is called with no arguments, so a listener class
                // needs a public no-argument constructor, best as its only public one, since
                // getConstructors returns them in no set order.
                Constructor<?> constructor = constructors[0];
                ActivityListener listener = (ActivityListener) constructor.newInstance();
                listenerList.add(listener);
            }catch (Exception e){
                Log.e(TAG, e.toString());
            }
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.mainActivity = activity;
        this.type = SDKType.Normal;

        // Listeners must exist before the loop below. Every later callback depends on this call,
        // because before onCreate the set is still null.
        initActivityListeners();
        for(ActivityListener listener : listenerList){
            listener.onCreate(mainActivity, savedInstanceState);
        }

        // The overlay starts only after the listeners have handled onCreate.
        UnityBackGround.getInstance().onCreate(mainActivity);
    }

    public void onStart() {
        for(ActivityListener listener : listenerList){
            listener.onStart();
        }
    }

    protected void onRestart() {
        for(ActivityListener listener : listenerList){
            listener.onRestart();
        }
    }

    public void onPause() {
        for(ActivityListener listener : listenerList){
            listener.onPause();
        }
    }

    public void onResume() {
        for(ActivityListener listener : listenerList){
            listener.onResume();
        }
    }

    public void onNewIntent(Intent intent) {
        for(ActivityListener listener : listenerList){
            listener.onNewIntent(intent);
        }
    }

    public void onStop() {
        for(ActivityListener listener : listenerList){
            listener.onStop();
        }
    }

    public void onDestroy() {
        // The shared HTTP requester is stopped before the listeners are told about the destroy.
        HttpRequester.Stop();

        for(ActivityListener listener : listenerList){
            listener.onDestroy();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for(ActivityListener listener : listenerList){
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        for(ActivityListener listener : listenerList){
            listener.onKeyDown(keyCode, event);
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        for(ActivityListener listener : listenerList){
            listener.onKeyUp(keyCode, event);
        }
    }

    public void onBackPressed() {
        for(ActivityListener listener : listenerList){
            listener.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(ActivityListener listener : listenerList){
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {    
        for(ActivityListener listener : listenerList){
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void finish() {
        for(ActivityListener listener : listenerList){
            listener.finish();
        }
    }

    /**
     * Nothing is forwarded unless the type is Normal. The same switch guards every game command
     * below.
     */
    public void OnUnityMessage(String key, String value) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.OnUnityMessage(key, value);
                }
            break;
        }
    }

    /**
     * Returns the empty string when the type is not Normal or when there are no listeners.
     */
    public String OnCallUnityMessage(String key, String value) {
        String ret = "";
        switch(this.type){
            case Normal:
                // only the first listener answers
                for(ActivityListener listener : listenerList){
                    // Which listener comes first depends on HashSet iteration order, so with
                    // several listeners the one that answers is not fixed.
                    ret = listener.OnCallUnityMessage(key, value);
                    break;
                }
                break;
            default:
            break;
        }
        return ret;
    }

    public void QuestSDKCmd(String value) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.QuestSDKCmd(value);
                }
            break;
        }
    }

    public void Login(String param) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.Login(param);
                }
            break;
        }
    }

    public void SwitchAccount(String param) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.SwitchAccount(param);
                }
            break;
        }
    }

    public void Logout() {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.Logout();
                }
            break;
        }
    }

    public void ExitGame() {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.ExitGame();
                }
            break;
        }
    }

    /**
     * All sixteen arguments are passed through unchanged. This class does no checking of amounts
     * or ids.
     */
    public void Pay(String orderId, String productId,
                    String productName, String productDesc, String currency,
                    String roleId, String roleName, String serverId, String serverName,
                    String extra, String billNo, String notifyUrl, int count, int amount, double returnAmount, String level) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.Pay(orderId, productId, productName, productDesc, currency, roleId, roleName, serverId, serverName, extra, billNo, notifyUrl, count, amount, returnAmount, level);
                }
            break;
        }
    }

    /**
     * Role and server fields are passed through as given, and eventType is interpreted only by the
     * listeners.
     */
    public void UploadGameData(int eventType, String role_id, String role_name, String role_level, String server_id, String server_name, String gold, String balance, String vip, String guild, long party_id, long timestamp) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.UploadGameData(eventType, role_id, role_name, role_level, server_id, server_name, gold, balance, vip, guild, party_id, timestamp);
                }
            break;
        }
    }

    public void checkServer(String param) {
        switch (this.type){
            case Normal:
                for(ActivityListener listener : listenerList){
                    listener.checkServer(param);
                }
            break;
        }
    }
}
