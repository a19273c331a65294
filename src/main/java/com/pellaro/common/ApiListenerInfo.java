/*
 * Callback with a single method taking an untyped response object and no failure method.
 */
package com.pellaro.common;

public interface ApiListenerInfo {

    void onSuccess(Object response);
}
