/*
 * Adapts the stream-based ResultListener into two simpler callbacks: the body as a string on
 * success, or a code and message on failure. Subclasses implement onResponse and onFailure(int,
 * String). The listener methods do the reading and always call exactly one of them per result.
 * Progress reports are ignored.
 */
package com.pellaro.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ResultListener that reads the body as UTF-8 text and hands it to onResponse, or reports the
 * failure with its HTTP code and message. Runs on the request's worker thread.
 */
public abstract class ResponseCallback implements ResultListener {

    /**
     * Receives the whole body decoded as UTF-8. It is typed Object, but this class only ever
     * passes a String.
     */
    public abstract void onResponse(Object response);

    public abstract void onFailure(int code, String message);

    /**
     * Reads the entire success stream before calling back. If reading fails partway, the request
     * is reported through onFailure with the success response code and the IOException's message,
     * and onResponse is not called.
     */
    @Override
    public void onSuccess(HttpResult result) {
        String text;
        try {
            text = readText(result.inputStream);
        } catch (IOException e) {
            onFailure(result.responseCode, e.getMessage());
            return;
        }
        onResponse(text);
    }

    /**
     * A transport exception wins over the error body. Without either, the message passed on is
     * null. If reading the error body fails, the read error's own message is used instead.
     */
    @Override
    public void onFailure(HttpResult result) {
        String message = null;
        if (result.exception != null) {
            message = result.exception.getMessage();
        } else if (result.errorStream != null) {
            try {
                message = readText(result.errorStream);
            } catch (IOException e) {
                message = e.getMessage();
            }
        }
        onFailure(result.responseCode, message);
    }

    /**
     * Left empty on purpose, so subclasses need not handle progress.
     */
    @Override
    public void onProgress(float percent, long total) {
    }

    /**
     * Collects every byte in 4096-byte chunks and decodes only at the end, so a multi-byte UTF-8
     * character split across two chunks still decodes correctly. The stream is closed even if a
     * read throws.
     */
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
