/*
 * Delivers a typed result, or a failure's code and message.
 */
package com.bytedance.ttgame.module.pay.api;

public interface PayCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
