/*
 * Plain holder for one HTTP response: its status code, length, response and error streams, and any
 * exception raised.
 */
package com.pellaro.network;

import java.io.InputStream;

public class HttpResult {

    public int responseCode;
    public long contentLength;

    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;

}
