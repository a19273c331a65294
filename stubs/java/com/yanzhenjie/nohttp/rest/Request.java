// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest): one HTTP exchange over HttpURLConnection.
// GET sends its parameters in the query; POST sends a url-encoded form, or multipart/form-data once
// a FileBinary is added.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Takes only string and FileBinary parameters; NoHttp's Request also adds numbers, booleans,
 * headers and other binaries, and has cache modes.
 */
public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<Object[]> params = new ArrayList<>();
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public Request<T> add(String key, String value) {
        params.add(new Object[]{key, value});
        return this;
    }

    public Request<T> add(String key, FileBinary binary) {
        params.add(new Object[]{key, binary});
        return this;
    }

    /** Turns the response body into the result; charset is the one the response names, else UTF-8. */
    protected abstract T parseResponse(byte[] body, String charset);

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCanceled() {
        return canceled;
    }

    T execute(InitializationConfig config) throws IOException {
        boolean multipart = false;
        for (Object[] p : params) multipart |= p[1] instanceof FileBinary;
        String target = url;
        if (method == RequestMethod.GET && !params.isEmpty())
            target += (url.contains("?") ? "&" : "?") + urlEncoded();
        HttpURLConnection c = config.getNetworkExecutor().connect(target, method, config);
        connection = c;
        try {
            if (canceled) throw new IOException("canceled");
            if (method == RequestMethod.POST) {
                if (multipart) writeMultipart(c);
                else {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(urlEncoded().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            int code = c.getResponseCode();
            byte[] body;
            try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
                body = readAll(in);
            }
            String charset = "UTF-8";
            String type = c.getContentType();
            if (type != null && type.toLowerCase().contains("charset="))
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
            return parseResponse(body, charset);
        } finally {
            c.disconnect();
            connection = null;
        }
    }

    private String urlEncoded() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
        }
        return sb.toString();
    }

    private void writeMultipart(HttpURLConnection c) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            for (Object[] p : params) {
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
                if (p[1] instanceof FileBinary) {
                    File file = ((FileBinary) p[1]).getFile();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                            .append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        out.write(readAll(in));
                    }
                } else {
                    head.append("\r\n\r\n").append(p[1]);
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
