/*
 * Runtime-permission helper: applyPermissions, or QueryPermissions with a semicolon-separated
 * list, asks the system for whatever is still missing and calls CallBack.onAllPermissionsGranted
 * once nothing is. The owning activity must pass its onRequestPermissionsResult here for the flow
 * to go on; a denial is asked again while the system would show a rationale, and otherwise the
 * app's settings page opens. Below API 23, and for empty lists, permissions count as already
 * granted. The inner PermissionsChecker does the per-permission checks and is created lazily.
 */
package com.obtato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionChecker {

    /**
     * Activity
     */
    private Activity mActivity;

    /**
     * CallBack
     */
    private CallBack mCallBack;

    /**
     * PermissionsChecker
     */
    private PermissionsChecker mPermissionsChecker;


    /**
     * 缺少权限参数
     */
    private String[] mPermissions;

    /**
     * 是否需要系统权限检测
     */
    private boolean mIsRequireCheck;

    /**
     * Prefix forming the "package:<name>" URI that points the details settings screen at this app.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    /**
     * Only results carrying this code are handled in onRequestPermissionsResult; other codes are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String TAG = "PermissionChecker";

    public interface CallBack {
        /**
         * all permissions granted
         */
        void onAllPermissionsGranted();
    }

    public PermissionChecker(Activity activity, CallBack callBack) {
        mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * Example: "android.permission.CAMERA;android.permission.RECORD_AUDIO" becomes two names; a
     * null or empty string counts as all granted and fires the callback right away.
     */
    public void QueryPermissions(String permissions) {
        Log.e(TAG, "QueryPermissions: " + permissions);
        if (permissions != null && !permissions.isEmpty()) {
            applyPermissions(permissions.split(";"));
        } else {
            Log.e(TAG, "QuerPermissions is null!");
            allPermissionsGranted();
        }
    }

    /**
     * Unlike applyPermissions, this only checks: it never requests and never calls the callback.
     */
    public boolean lacksPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(mActivity);
        }

        return mPermissionsChecker.lacksPermissions(permissions);
    }

    public void applyPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            allPermissionsGranted();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            allPermissionsGranted();
            return;
        }

        this.mPermissions = permissions;

        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(mActivity);
        }

        if (mPermissionsChecker.lacksPermissions(this.mPermissions)) {
            Log.e(TAG, "ActivityCompat.requestPermissions");
            // Requests the whole stored set, including any already granted, under request code 0.
            ActivityCompat.requestPermissions(mActivity, this.mPermissions, PERMISSION_REQUEST_CODE);
            mIsRequireCheck = true;
        } else {
            allPermissionsGranted();
        }
    }

    /**
     * 请求权限兼容低版本
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (hasAllPermissionsGranted(grantResults)) {
                Log.e(TAG, "allPermissionsGranted");
                allPermissionsGranted();
            } else {
                // When the user denied without blocking further prompts, the system still offers a
                // rationale, so the same set is requested again; this repeats until the user
                // grants or blocks.
                if (hasRequestPermissionsRationale(permissions)) {
                    Log.e(TAG, "hasRequestPermissionsRationale");
                    applyPermissions(permissions);
                } else {
                    Log.e(TAG, "startAppSettings");
                    // With no rationale left, the settings screen opens and the callback is not
                    // called, so the flow ends here.
                    startAppSettings();
                }
            }
        }
    }

    /**
     * 检查所有权限是否通过
     *
     * @param grantResults grantResults
     * @return permission
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty grantResults, as delivered when the request is interrupted, counts as not
        // granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否已经提示 或者启动系统视图
     *
     * @param permissions permissions
     * @return has been Shown
     */
    private boolean hasRequestPermissionsRationale(String[] permissions) {
        for (String permission : permissions) {
            // True as soon as any one permission wants a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有权限通过
     */
    private void allPermissionsGranted() {
        mIsRequireCheck = false;
        // With a null callback, a full grant passes silently.
        if (mCallBack != null) {
            mCallBack.onAllPermissionsGranted();
        }
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }

    public class PermissionsChecker {
        private final Context mContext;

        public PermissionsChecker(Context context) {
            // Stores the application context, which permission checks accept just as well as the
            // activity.
            mContext = context.getApplicationContext();
        }

        public boolean lacksPermissions(String... permissions) {
            // True as soon as one permission is missing; an empty array gives false.
            for (String permission : permissions) {
                if (lacksPermission(permission)) {
                    return true;
                }
            }
            return false;
        }

        public boolean lacksPermission(String permission) {
            // checkSelfPermission returns only GRANTED or DENIED, so DENIED alone marks a
            // permission as missing.
            return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
        }
    }
}
