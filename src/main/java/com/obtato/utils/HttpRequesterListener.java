package com.obtato.utils;

/**
 * Callback pair through which HttpRequester reports results as strings.
 */
public interface HttpRequesterListener {
    void onSucceed(String response);
    void onFailed(String error);
}
