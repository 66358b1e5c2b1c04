package com.bytedance.ttgame.framework.module.callback;

/**
 * Result callback of an asynchronous SDK call: exactly one of the two methods is called, each with
 * the result object (on failure it carries the error code and message).
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
