package com.bytedance.ttgame.rocketapi.account;

/**
 * Result of an account call: exactly one of the two methods is called, each with the result
 * object (on failure it carries the error).
 */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
