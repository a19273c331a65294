// Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp): request logging under a settable tag while debug is on.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static boolean debug;
    private static String tag = "NoHttp";

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void d(String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String msg, Throwable e) {
        if (debug) Log.e(tag, msg, e);
    }
}
