/*
 * Splash screen that waits for the splash images to finish, then initializes ToolKits with the app
 * key and endpoint, checks the storage and audio-recording permissions, and opens DefaultActivity.
 * onSplashStop starts init. The init callback records whether init failed and calls
 * LaunchCheckPermission. The PermissionChecker calls back into LaunchMainActivity, which either
 * shows a retry dialog or starts the game activity. mSplashStoped gates these later steps so that
 * they run only after the splash has stopped.
 */
package com.obtato.mjxy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obtato.utils.BaseSplashActivity;
import com.obtato.utils.DefaultActivity;
import com.obtato.utils.PermissionChecker;
import com.obtato.utils.ToolKits;

public class SplashActivity extends BaseSplashActivity {
    private static final String TAG = "BLZ_SPLASHACTIVITY";
    private boolean mSplashStoped;
    /**
     * Starts as true, so reaching LaunchMainActivity before an init result has set it shows the
     * error dialog instead of starting the game.
     */
    private boolean mInitFailed = true;
    private PermissionChecker mPermissionChecker;

    @Override
    public int getBackgroundColor()
    {
    	return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    void LaunchCheckPermission()
    {
        if (mSplashStoped)
        {
            Log.e(TAG, "LaunchCheckPermission");
            checkPermission();
        }
    }

    private void checkPermission()
    {
        // Created once and then reused, so a retry after a failed init goes through the same
        // checker.
        if (mPermissionChecker == null)
            mPermissionChecker = new PermissionChecker(this, this::LaunchMainActivity);

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (mPermissionChecker.lacksPermissions(perms))
        {
            Log.e(TAG, "applyPermissions");
            mPermissionChecker.applyPermissions(perms);
        } else
        {
            LaunchMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Null until checkPermission has run; any results that arrive before then are dropped.
        if (mPermissionChecker != null) mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSplashStop() {
        mSplashStoped = true;
        init();
    }


    void LaunchMainActivity()
    {
        Log.e(TAG, "LaunchMainActivity");
        if (mSplashStoped)
        {
            if (mInitFailed)
                showWaringDialog();
            else
                startMainActivity();
        }
    }

    private void showWaringDialog() {
        Log.e(TAG, "showWaringDialog");
        // Retry runs init again, which repeats the permission check. Cancel closes the splash.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(getText(R.string.msg_title_error))
                .setMessage(getText(R.string.blz_init_failed_msg))
                .setPositiveButton(getText(R.string.msg_btn_retry), (dialog, which) -> init())
                .setNegativeButton(getText(R.string.msg_btn_cancel), (dialog, which) -> finish())
                .show();
    }

    private void init()
    {
        ToolKits.getInstance().Init(getString(R.string.app_key), getString(R.string.endpoint), (success) ->
        {
            mInitFailed = !success;
            LaunchCheckPermission();
        });
    }

    private void startMainActivity() {
        Log.e(TAG, "StartMainActivity");
        Intent intent = new Intent(SplashActivity.this, DefaultActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0) both turn off the switch
        // animation. finish then removes the splash from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        overridePendingTransition(0, 0);
        finish();
    }
}
