/*
 * Chooses which screen to open from the stored agreement flag and the process-wide
 * AppConfig.launched flag, then starts it from the given activity.
 */
package com.pellaro.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.activity.QytxAutoActivity;
import com.pellaro.activity.QytxHaiwaiActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.utils.AccountStore;

public class ActivityLauncher {

	
	private static AccountStore storage;

    /**
     * 启动对应的Activity
     */
    public static void launch(Activity activity) {
    	storage = new AccountStore(activity);
    	Boolean agreed = storage.isAgreed();
        Intent intent;
        // Example: agreed with launched false gives QytxHaiwaiActivity and sets launched, so the
        // next agreed call gives QytxAutoActivity; without agreement, launched is left unchanged.
        if (agreed) {
            if (AppConfig.launched) {
                intent = new Intent(activity, QytxAutoActivity.class);
            } else {
                AppConfig.launched = true;
                intent = new Intent(activity, QytxHaiwaiActivity.class);
            }
        } else {
            intent = new Intent(activity, QytxHaiwaiActivity.class);
        }
        activity.startActivity(intent);
    }
}
