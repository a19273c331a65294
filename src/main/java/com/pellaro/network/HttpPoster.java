/*
 * Static POST helpers that build a RequestTask, start its worker thread and return at once. The
 * result reaches the ResultListener on that worker thread; post is postWithHeaders with no extra
 * headers.
 */
package com.pellaro.network;

import android.content.Context;

import java.util.Map;

public class HttpPoster {


    public static void post(Context context, String url, Map<String, String> params, ResultListener listener) {
        postWithHeaders(context, url, params, null, listener);
    }

    public static void postWithHeaders(Context context, String url, Map<String, String> params, Map<String, String> headers, ResultListener listener) {
        new RequestTask(context, "POST",url, params, headers, listener).start();
    }


}
