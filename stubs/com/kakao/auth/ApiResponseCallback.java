// Stand-in for the Kakao SDK's ApiResponseCallback.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

/**
 * Kakao API call outcomes; both failure hooks do nothing unless overridden.
 */
public abstract class ApiResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(T result);

    public void onFailure(ErrorResult errorResult) {
    }

    public void onFailureForUiThread(ErrorResult errorResult) {
    }
}
