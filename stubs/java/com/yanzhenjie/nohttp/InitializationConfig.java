// Stand-in for NoHttp's InitializationConfig (com.yanzhenjie.nohttp): retries, timeouts and the
// executor every request uses.
package com.yanzhenjie.nohttp;

import android.content.Context;

public class InitializationConfig {
    private final Context context;
    private final int retry;
    private final int connectionTimeout;
    private final int readTimeout;
    private final OkHttpNetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        retry = builder.retry;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    /** Tries after the first one. */
    public int getRetry() {
        return retry;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public OkHttpNetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * Sets only retry, timeouts and executor; NoHttp's Builder also takes cache, cookie, header,
     * parameter and SSL settings, and its default executor is URLConnectionNetworkExecutor.
     */
    public static class Builder {
        private final Context context;
        private int retry;
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;
        private OkHttpNetworkExecutor networkExecutor = new OkHttpNetworkExecutor();

        private Builder(Context context) {
            this.context = context;
        }

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        public Builder connectionTimeout(int timeout) {
            this.connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder networkExecutor(OkHttpNetworkExecutor executor) {
            this.networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
