/*
 * Thin layer over the NoHttp library: OnCreate configures it, Request and UpLoadFile build string
 * requests and add them to one shared, lazily created queue, and each completion is relayed to an
 * HttpRequesterListener as plain strings. OnCreate should run before any request so NoHttp uses
 * the retry count, OkHttp executor and timeouts set there. Stop cancels queued and running work
 * but keeps the queue, so later requests reuse it.
 */
package com.obtato.utils;

import android.app.Application;
import android.util.Log;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequester {
    private static String TAG = "Unity";
    /**
     * Holds the one request queue shared by every request, created on first use.
     */
    static class CallServer {

        private static RequestQueue queue;

        static <T> void Request(int what, Request<T> request, SimpleResponseListener<T> responseListener) {
            if (queue == null)
                queue = NoHttp.newRequestQueue(5);

            queue.add(what, request, responseListener);
        }

        static void Stop() {
            if (queue != null)
                queue.stop();
        }

        static void Cancel() {
            if (queue != null)
                queue.cancelAll();
        }
    }

    public static void OnCreate(Application application) {
        // Each request is retried up to three times, with 5-second connect and read timeouts, over
        // an OkHttp executor.
        NoHttp.initialize(InitializationConfig.newBuilder(application)
                .retry(3)
                .networkExecutor(new OkHttpNetworkExecutor())// 使用Okhttp
                .readTimeout(5000)
                .connectionTimeout(5000)
                .build());

        Logger.setDebug(true);// 开启NoHttp的调试模式, 配置后可看到请求过程、日志和错误信息。
        Logger.setTag("Unity-Network");// 设置NoHttp打印Log的TAG。
    }

    public static void Request(String url, HashMap<String, String> data, HttpRequesterListener listener) {
        Request(url, data, listener, RequestMethod.GET);
    }

    /**
     * Each map entry becomes one request parameter; a null or empty map sends none. Without a
     * method argument the overload above uses GET.
     */
    public static void Request(String url, HashMap<String, String> data, final HttpRequesterListener listener, RequestMethod method) {
        Request<String> request = NoHttp.createStringRequest(url, method);
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, String> entry: data.entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }

        // The what id (1 here, 0 for uploads) is ignored by both listener callbacks, so it carries
        // no meaning to callers.
        CallServer.Request(1, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                listener.onSucceed(response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // The failure cause is only logged; the listener receives response.get(), not the
                // exception text.
                Exception e = response.getException();
                Log.e(TAG, "失败 : " + e.getLocalizedMessage());
                listener.onFailed(response.get());
            }
        });
    }

    /**
     * A missing file fails at once on the calling thread with a fixed message, before anything is
     * queued; otherwise the file is sent by POST as the field "key".
     */
    public static void UpLoadFile(String url, String filename, final HttpRequesterListener listener) {
        File file = new File(filename);
        if (!file.exists()) {
            listener.onFailed("文件不存在, 请检查路径后重试");
            return;
        }
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.add("key", new FileBinary(file));
        CallServer.Request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                listener.onSucceed(response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception e = response.getException();
                Log.e(TAG, "失败 : " + e.getLocalizedMessage());
                listener.onFailed(response.get());
            }
        });
    }

    /**
     * Cancels queued and running requests but leaves the queue alive, so later Request calls still
     * work.
     */
    public static void Stop() {
        CallServer.Cancel();
    }
}
