/*
 * A single-method callback that delivers a result of type T on success.
 */
package com.bytedance.ttgame.module.cloud.api;

public interface ICloudServiceCallback<T> {
    void onSuccess(T result);
}
