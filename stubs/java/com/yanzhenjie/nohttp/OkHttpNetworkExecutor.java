// Stand-in for NoHttp's OkHttp-backed network executor (com.yanzhenjie.nohttp): it opens each
// connection with the platform's HttpURLConnection, with the method and timeouts of the config.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpNetworkExecutor {
    public HttpURLConnection connect(String url, RequestMethod method, InitializationConfig config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(config.getConnectionTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        connection.setUseCaches(false);
        connection.setDoOutput(method == RequestMethod.POST);
        return connection;
    }
}
