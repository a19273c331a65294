/*
 * Covers the Unity player view with a loading layout while the game starts, and removes it on
 * request. SDKWrapper.onCreate calls onCreate, which keeps the activity, takes the view group from
 * DefaultActivity and adds the overlay at once. onHideSplash takes the overlay away 300 ms later.
 * One shared instance holds the activity, the container and the overlay view.
 */
package com.obtato.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnityBackGround {
    private static UnityBackGround mInstance;
    private Activity mUnityActivity = null;
    private ViewGroup mUnityViewGroup = null;
    private View mOverView;

    public static UnityBackGround getInstance() {
        if (mInstance == null) {
            synchronized (UnityBackGround.class) {
                if (mInstance == null) {
                    mInstance = new UnityBackGround();
                }
            }
        }
        return mInstance;
    }

    public void onCreate(Activity activity) {
        this.mUnityActivity = activity;
        this.mUnityViewGroup = DefaultActivity.getInstance().unityPlayer();

        this.onShowSplash();
    }

    public void onHideSplash() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread, where the view can be removed.
        new Handler().postDelayed(()-> {
            try{
                if(null != mUnityViewGroup && null != mOverView) {
                    mUnityViewGroup.removeView(mOverView);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }, 300);
    }

    //隐藏Unity的黑色背景图
    private void onShowSplash() {
        // The overlay is added at most once. mOverView is not cleared on hide, so after
        // onHideSplash this check stops it from being shown again.
        if(null != mOverView) return;

        if(null == mUnityViewGroup) return;

        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            LayoutInflater inflater = LayoutInflater.from(mUnityActivity);
            if(null != inflater) {
                // Inflated without a parent so that the match-parent parameters passed to addView
                // make it fill the container.
                mOverView = inflater.inflate(R.layout.blz_view_launch_game, null);
                if (null != mOverView) {
                    mUnityViewGroup.addView(mOverView, params);
                    TextView tv = mOverView.findViewById(R.id.textView);
                    if(null != tv){
                        tv.setText(R.string.blz_loading_game);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
