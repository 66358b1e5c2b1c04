package com.bytedance.ttgame.sdk.module.bridge;

import java.util.HashMap;

/** The answer to one bridge call: a success or a failure map (with "code" and "message"). */
public interface IResultCallback {
    void onSuccess(HashMap result);

    void onFailed(HashMap error);
}
