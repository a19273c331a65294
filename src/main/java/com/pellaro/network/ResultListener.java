/*
 * Receives the outcome of an HTTP request: the raw result on success or failure, plus progress
 * updates.
 */
package com.pellaro.network;

public interface ResultListener {

    void onSuccess(HttpResult result);

    void onFailure(HttpResult result);

    void onProgress(float percent, long total);
}
