// Stand-in for NoHttp's SimpleResponseListener (com.yanzhenjie.nohttp.rest): called on the main
// thread with the request's what code; onSucceed once any HTTP response was read, onFailed when
// every try ended in an exception.
package com.yanzhenjie.nohttp.rest;

/**
 * Has no onStart or onFinish; NoHttp's listener also gets both around each request.
 */
public abstract class SimpleResponseListener<T> {
    public void onSucceed(int what, Response<T> response) {
    }

    public void onFailed(int what, Response<T> response) {
    }
}
