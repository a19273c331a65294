/*
 * Sends one HTTP request on a background thread. The constructor picks POST or GET and prepares
 * the worker, and start runs it. POST sends the parameters URL-encoded as the body, while GET
 * appends them to the URL. UrlConnectionRequester does the call; only status 200 goes to onSuccess
 * and anything else to onFailure, both on the worker thread.
 */
package com.pellaro.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

class RequestTask {
    /**
     * Stays null when the method is neither POST nor GET, and start then does nothing.
     */
    private Thread worker;

    RequestTask(final Context context,String method, final String url, final Map<String,String> params, final Map<String,String> headers, final ResultListener listener) {
        // Method names must match exactly, including case; a null method throws
        // NullPointerException from this switch.
        switch (method) {
            case "POST":
                // POST always passes a null body string, so the body comes from params alone.
                runPost(context,url, params, null, headers, listener);
                break;
            case "GET":
                runGet(url, params, headers, listener);
                break;
        }
    }

    /**
     * 把参数拼接到url后面
     */
    private String buildUrl(String url , Map<String,String> params){
        // Builds url?k1=v1&k2=v2 by appending k=v& for each entry, in map order. Only values are
        // encoded. An empty map adds "?" and trims it again, leaving the URL unchanged.
        if(params!=null){
            url=url+"?";
            Set<String> keySet = params.keySet();
            for(String key: keySet){
                String value=params.get(key);
                url=url+key+"="+Uri.encode(value)+"&";
            }
            // Drops the trailing &, or the lone ? when the map is empty.
            url=url.substring(0,url.length()-1);
        }
        return url;
    }

    /**
     * 参数做URL编码后拼接
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            boolean hasParam = false;

            // Joins entries as key=value with & between them, UTF-8 form-encoding keys and values,
            // so {a: 1, b: x y} gives a=1&b=x+y. A null key or value throws NullPointerException,
            // which this method does not catch.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (hasParam) {
                    query.append("&");
                } else {
                    hasParam = true;
                }

                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));

            }

            return query.toString();
        } catch (UnsupportedEncodingException e) {

        }

        // Reached only if UTF-8 is reported as unsupported, which leaves the body null.
        return null;
    }

    private String buildBody(Map<String, String> params, String bodyString) {
        // params take priority over bodyString; with neither, the body is null.
        if (params != null) {
            return buildQuery(params);
        }
        if (!TextUtils.isEmpty(bodyString)) {
            return bodyString;
        }
        return null;
    }
    //运行Post
    private void runPost(final Context context,final String url, final Map<String, String> params, final String bodyString, final Map<String, String> headers, final ResultListener listener) {
        // The thread is only created here; nothing is sent until start is called.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UrlConnectionRequester requester = new UrlConnectionRequester();
                // buildBody and contentType run inside the worker, so params are read on the
                // background thread.
                HttpResult result = requester.post(context,url, buildBody(params, bodyString), contentType(params, bodyString), headers);
                // Any other code, including other 2xx codes, goes to onFailure with the whole
                // HttpResult.
                if (result.responseCode == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(result);
                }
            }
        });
    }
    //运行Get
    private void runGet(final String url, final Map<String ,String> params, final Map<String, String> headers, final ResultListener listener) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UrlConnectionRequester requester = new UrlConnectionRequester();
                HttpResult result = requester.get(buildUrl(url,params), headers);
                if (result.responseCode == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(result);
                }
            }
        });
    }

    private String contentType(Map<String, String> params, String bodyString) {
        // Form params get no explicit content type here; only a non-empty raw body string is
        // marked as JSON.
        if (params != null) {
            return null;
        }
        if (!TextUtils.isEmpty(bodyString)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    void start() {
        // Guards the case where no worker was created; calling start twice throws
        // IllegalThreadStateException from Thread.start.
        if (worker != null) {
            worker.start();
        }
    }
}
