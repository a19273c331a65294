// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest): the parsed body of a finished
// request, or the exception that ended it (then the body is null).
package com.yanzhenjie.nohttp.rest;

/**
 * Gives no response code or headers, which NoHttp's Response also has.
 */
public class Response<T> {
    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
