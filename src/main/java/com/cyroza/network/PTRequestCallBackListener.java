package com.cyroza.network;

/**
 * Outcome of a request: the response body, or what went wrong.
 */
public interface PTRequestCallBackListener {

    void onRequestSuccess(String result);

    void onRequestFail(String errorMessage);
}
