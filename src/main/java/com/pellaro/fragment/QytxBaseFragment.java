/*
 * Base fragment for the SDK screens, holding helpers that subclasses call from their click
 * handlers and network callbacks. onCreate builds the AccountStore and LocalCache fields and loads
 * session info, so subclasses can read them from onActivityCreated onward. onViewCreated makes the
 * fragment its root view's touch listener, and onTouch consumes every event. The other helpers
 * post Handler messages, push a fragment onto the back stack, show toasts, hand a login result to
 * QYTXApi.handler and open the user-info activity.
 */
package com.pellaro.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pellaro.api.AppConfig;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.LoginMessageinfo;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.LocalCache;
import com.pellaro.utils.DeviceUtils;

/**
 * Describe:BaseFragment
 *
 */
public class QytxBaseFragment extends Fragment implements View.OnTouchListener {


    /**
     * The Message is taken from the handler's own pool and sent to that same handler, so `what`
     * and `data` arrive in its handleMessage on the handler's thread.
     */
    public void postMessage(int what, Object data, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = data;
        message.sendToTarget();
    }

    public void addFragment(FragmentManager fragmentManager,
                            Fragment fragment, int id) {
        DeviceUtils.requireNonNull(fragmentManager);
        DeviceUtils.requireNonNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // addToBackStack(null) lets the back key remove the added fragment again; `id` is the
        // container view the fragment is placed in.
        transaction.add(id, fragment).addToBackStack(null);
        transaction.commit();
    }

    public AccountStore preferences;
    public LocalCache localCache;

    /**
     * Any exception from building or showing the toast is dropped, so a call made after the
     * fragment lost its activity shows nothing instead of crashing.
     */
    public void showToast(String message) {
        try {
            Toast.makeText(getActivity(),
                    message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * `result` must be non-null; only the exact string "success" sets AppConfig.loginSuccess, and
     * nothing here clears it on failure.
     */
    public void sendLoginResult(String result, String msg, String account,
                                String uid, String time, String gametoken,
                                String sessid) {
        if (result.equals("success")) {
            AppConfig.loginSuccess = true;
        }
        LoginMessageinfo info = new LoginMessageinfo();
        info.setMsg(msg);
        info.setResult(result);
        info.setTime(time);
        info.setGametoken(gametoken);
        info.setUid(uid);
        info.setSessid(sessid);
        Message message = new Message();
        message.obj = info;
        message.what = 1;
        // QYTXApi.handler receives the LoginMessageinfo with what = 1.
        QYTXApi.handler.sendMessage(message);
    }

    public void openUserInfo(String url) {
        // A null or empty url returns without starting any activity.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.setClass(getActivity(), QytxUserinfoActivity.class);
        getActivity().startActivity(intent);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the field initialisers because a Context from getActivity()
        // is needed.
        preferences = new AccountStore(getActivity());
        localCache = new LocalCache();
        DeviceUtils.loadSessionInfo(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches do not pass through
        // this fragment to views behind it.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Subclasses that override onViewCreated must call super to keep touches consumed.
        view.setOnTouchListener(this);
    }


}
