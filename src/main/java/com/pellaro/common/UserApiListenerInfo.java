/*
 * Callback with a single method, onLogout, taking an untyped response object.
 */
package com.pellaro.common;

public interface UserApiListenerInfo {

    void onLogout(Object response);
}
