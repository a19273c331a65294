/*
 * Runs AppConfig.init once per process, before any activity starts, so the SDK's context and page
 * addresses are ready. For that to happen, the app's manifest must name this class, or a subclass
 * that calls super.onCreate.
 */
package com.pellaro.common;

import android.app.Application;

import com.pellaro.api.AppConfig;

/**
 * The SDK's application: hands itself to AppConfig, which keeps it and points the SDK pages at
 * the SDK server.
 */
public class QYTXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
    }
}
