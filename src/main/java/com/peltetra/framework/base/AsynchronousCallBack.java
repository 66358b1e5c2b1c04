/*
 * Two-outcome callback carrying an untyped payload for success or failure.
 */
package com.peltetra.framework.base;

public interface AsynchronousCallBack {
    void onSuccess(Object data);

    void onFail(Object data);
}
