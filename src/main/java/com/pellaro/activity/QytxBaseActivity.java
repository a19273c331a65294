/*
 * Holds setup and helpers shared by the login activities. onCreate makes the window full screen
 * with no title, loads session data through DeviceUtils and creates the AccountStore that
 * subclasses read as preferences. Subclasses must therefore call super.onCreate before they touch
 * preferences. The helpers check input fields, add fragments, open the user info page, post a
 * login result to QYTXApi.handler, and post what codes with payloads to a subclass's own Handler.
 */
package com.pellaro.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pellaro.api.AppConfig;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.LoginMessageinfo;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;

/**
 * 所有Activity的基类，做一些基础处理
 */
public class QytxBaseActivity extends Activity {
    public int appId;
    public String appKey = "";
    public String serverId = "";
    public String verId = "";
    /**
     * Null until onCreate runs; each activity instance gets its own AccountStore.
     */
    public AccountStore preferences;

    /**
     * 初始化数据
     */
    private void initData(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which subclasses only call
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceUtils.loadSessionInfo(this);

        preferences = new AccountStore(this);
    }

    /**
     * Returns true when a check fails, after showing a toast, and false when the fields are
     * filled. A null field skips its own check; for example, a null account field with an empty
     * password field shows the password message.
     */
    public boolean verfy(EditText accountEt, EditText pwdEt) {
        if (accountEt != null && pwdEt != null) {
            // 账号验证
            if (accountEt.getText() == null || "".equals(accountEt.getText().toString())) {
                showMsg("请输入账号!");
                return true;
            }
            if (pwdEt.getText() == null || "".equals(pwdEt.getText().toString())) {
                showMsg("请输入密码!");
                return true;
            }
        }
        if (accountEt == null) {
            if (pwdEt.getText() == null || "".equals(pwdEt
                    .getText().toString())) {
                showMsg("请输入密码!");
                return true;
            }
        }
        if (pwdEt == null) {
            if (accountEt.getText() == null || "".equals(accountEt
                    .getText().toString())) {
                showMsg("请输入账号!");
                return true;
            }
        }
        return false;
    }
    /**
     * The transaction is committed right away; the fragment goes into the container whose view id
     * is frameId.
     */
    public void addFragmentToActivity(FragmentManager fragmentManager,
                                      Fragment fragment, int frameId) {
        DeviceUtils.requireNonNull(fragmentManager);
        DeviceUtils.requireNonNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
    /**
     * 默认回调方法
     */
    public void callBack(String result, String msg,String log_type, String state, String thirdUid,
                            String thirdName, String extra) {

    }
    public void showMsg(String msg) {
        Toast.makeText(QytxBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens QytxUserinfoActivity with the url under the "url" extra; a null or empty url returns
     * without starting anything.
     */
    public void turnToIntent(String url){
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent() ;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.setClass(QytxBaseActivity.this, QytxUserinfoActivity.class);
        startActivity(intent);
    }

    /**
     * 改变界面
     */
    public void changePage(Activity activity, Class<?> cl) {
        // Starts cl from the given activity, not from this one, with an empty extras bundle.
        Intent intent = new Intent();
        intent.setClass(activity, cl);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void showLoginFinish(String state, int third_uid, int ext_info,
                                   int state_msg) {

    }

    /**
     * Builds a LoginMessageinfo and posts it with what 1 to QYTXApi.handler; account is not copied
     * into it.
     */
    public void sendLoginResult(String result,String msg,String account, String uid,
                                  String time, String gametoken, String sessid) {
            // Only a "success" result sets AppConfig.loginSuccess; a failure leaves its earlier
            // value as it was.
            if (result.equals("success")) {
                AppConfig.loginSuccess = true;
            }
            LoginMessageinfo res = new LoginMessageinfo();
            res.setMsg(msg);
            res.setResult(result);
            res.setTime(time);
            res.setGametoken(gametoken);
            res.setUid(uid);
            res.setSessid(sessid);
            Message message = new Message();
            message.obj = res;
            message.what = 1;
            QYTXApi.handler.sendMessage(message);
    }

    /**
     * 事件按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The message comes from handler, so it is delivered on that handler's thread with what and
     * data as its payload.
     */
    public void sendData(int what, Object data, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = data;
        message.sendToTarget();
    }
}
