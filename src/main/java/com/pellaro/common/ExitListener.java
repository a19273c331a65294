/*
 * Callback with two methods, fail and ExitSuccess, each given a message string.
 */
package com.pellaro.common;

public interface ExitListener {

    void fail(String message);

    void ExitSuccess(String message);
}
