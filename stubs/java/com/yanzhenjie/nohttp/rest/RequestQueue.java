// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest): runs requests on a pool of
// background threads, tries each one again up to the config's retry count, and hands the result to
// the listener on the main thread. A canceled request gets no callback.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> active = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "NoHttp-queue");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Calls only onSucceed or onFailed; NoHttp also calls the listener's onStart before a request
     * and onFinish after it.
     */
    public <T> void add(final int what, final Request<T> request, final SimpleResponseListener<T> listener) {
        final InitializationConfig config = NoHttp.getInitializeConfig();
        active.add(request);
        executor.execute(() -> {
            T result = null;
            Exception error = null;
            for (int i = 0; i <= config.getRetry() && !request.isCanceled(); i++) {
                try {
                    Logger.d("Request " + request + (i > 0 ? " (retry " + i + ")" : ""));
                    result = request.execute(config);
                    error = null;
                    break;
                } catch (Exception e) {
                    Logger.e("Request " + request + " failed", e);
                    error = e;
                }
            }
            final Response<T> response = new Response<>(result, error);
            mainHandler.post(() -> {
                active.remove(request);
                if (request.isCanceled()) return;
                if (response.getException() == null) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
            });
        });
    }

    public void cancelAll() {
        for (Request<?> request : active) request.cancel();
        active.clear();
    }

    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}
