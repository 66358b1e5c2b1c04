package com.bytedance.ttgame.rocketapi.minors;

import com.bytedance.ttgame.base.GSDKError;

/** The answer of a minors limit call: the limit's content (null for a set), or the error. */
public interface IMinorsCallback<T> {
    void onSuccess(T result);

    void onFailed(GSDKError error);
}
