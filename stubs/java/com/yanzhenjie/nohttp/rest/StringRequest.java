// Stand-in for NoHttp's StringRequest (com.yanzhenjie.nohttp.rest): a request whose result is the
// response body as text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(byte[] body, String charset) {
        return new String(body, Charset.forName(charset));
    }
}
