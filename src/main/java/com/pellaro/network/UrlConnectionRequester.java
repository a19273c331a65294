/*
 * Performs blocking POST and GET requests with HttpURLConnection and returns an HttpResult rather
 * than throwing. POST keeps one session cookie in a static field shared by every instance: it
 * sends the cookie on each POST, replaces it with any Set-Cookie from the reply, and saves it
 * through AccountStore. GET sends and stores no cookie. A success result keeps the connection's
 * streams open, so whoever reads them owns the connection. A failure result disconnects and
 * carries the exception.
 */
package com.pellaro.network;

import android.content.Context;
import android.text.TextUtils;

import com.pellaro.utils.AccountStore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class UrlConnectionRequester
{

    private static final String sessionId = UUID.randomUUID().toString();
    private AccountStore accountStore;
    /**
     * Starts empty, so the first POST of the process sends an empty Cookie header. After that it
     * always holds the last non-empty Set-Cookie seen by any instance.
     */
    private static String cookie = "";

    HttpResult post(Context context, String url, String body, String contentType, Map<String, String> extraHeaders)
    {
        // The store is created once per instance, from the context of the first POST. Later
        // contexts are ignored.
        if (accountStore==null)
        {
            this.accountStore = new AccountStore(context);
        }
        HttpURLConnection connection = null;
        try
        {
            connection = openConnection(url, "POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply comes back as it is. Because its code is
            // below 400, readResponse hands its body over as the input stream.
            connection.setInstanceFollowRedirects(false);
            if (!TextUtils.isEmpty(contentType))
            {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (extraHeaders != null)
            {
                applyHeaders(connection, extraHeaders);
            }
            // Set after the extra headers, so a Cookie entry in extraHeaders is always replaced by
            // the stored cookie.
            connection.setRequestProperty("Cookie",cookie);
            connection.connect();

            // A null or empty body sends no content, but the request still goes out as a POST.
            if (!TextUtils.isEmpty(body))
            {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.close();
            }
            // Read only after the body is written, because fetching a header makes the connection
            // send the request and wait for the reply. An empty or missing header keeps the
            // previous cookie.
            String newCookie = connection.getHeaderField("Set-Cookie");
            if (!TextUtils.isEmpty(newCookie))
            {
                cookie=newCookie;
                // The cookie is saved under key "cookie" in the preferences file "Cookie".
                accountStore.saveValue("Cookie","cookie",cookie);
            }
            return readResponse(connection);
        }
        catch (Exception e)
        {
            // Any exception, including a failure while saving the cookie, ends as a result that
            // holds only the exception; the response code is left at HttpResult's default.
            return handleFailure(connection, e);
        }
    }

    /**
     * Needs no context because it neither sends nor saves the cookie.
     */
    HttpResult get(String url, Map<String, String> extraHeaders)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = openConnection(url, "GET");
            connection.setDoInput(true);

            if (extraHeaders != null)
            {
                applyHeaders(connection, extraHeaders);
            }

            connection.connect();
            return readResponse(connection);
        }
        catch (Exception e)
        {
            return handleFailure(connection, e);
        }
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException
    {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        // The connection may wait up to 10 seconds to connect and up to 15 seconds for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        return connection;
    }

    /**
     * Each header is set with setRequestProperty, which replaces an earlier value for the same key
     * rather than adding a second one.
     */
    private void applyHeaders(HttpURLConnection connection, Map<String, String> headers)
    {
        if (headers != null)
        {
            for (String key : headers.keySet())
            {
                String value = headers.get(key);
                connection.setRequestProperty(key, value);
            }
        }
    }

    /**
     * Disconnects only if openConnection got as far as returning a connection. The stack trace
     * goes to standard error, and the caller gets the exception inside the result.
     */
    private HttpResult handleFailure(HttpURLConnection connection, Exception e)
    {
        if (connection != null)
        {
            connection.disconnect();
        }
        e.printStackTrace();
        HttpResult result = new HttpResult();
        result.exception = e;
        return result;
    }

    /**
     * The input stream is taken only for codes below 400, because getInputStream throws for error
     * codes. The error stream is asked for on every code and is null when there is no error body.
     * For example, a 404 returns a null input stream and the error body.
     */
    private HttpResult readResponse(HttpURLConnection connection) throws IOException
    {
        HttpResult result = new HttpResult();
        result.responseCode = connection.getResponseCode();
        result.contentLength = connection.getContentLength();
        if (result.responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
        {
            result.inputStream = connection.getInputStream();
        }
        result.errorStream = connection.getErrorStream();
        return result;
    }

}
