/*
 * Callback with two methods, fail and Success, each given a message string.
 */
package com.pellaro.common;

public interface InitListener {

    void fail(String message);

    void Success(String message);
}
