/*
 * Base class for a named bridge module. Subclasses answer calls by method name with a parameter
 * map, report back through a result callback, and may take part in activity results. The current
 * activity comes from an injected activity interface, and outgoing messages go through an injected
 * event handler. Each one is copied into a local and skipped when it is unset, so before injection
 * getCurrentActivity returns null and sendMessage does nothing.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public abstract class ICommonBridgeInterface {
    public static final String TAG = "ICommonBridgeInterface";
    public IActivityInterface mActivityInterface;
    /**
     * Stays null until setEventHandle is called, and sendMessage checks for that.
     */
    public IBridgeEvent mBridgeEvent = null;

    public void setActivityInterface(IActivityInterface activityInterface) {
        mActivityInterface = activityInterface;
    }

    public Activity getCurrentActivity() {
        // Reads the field once into a local so that the null check and the call use the same
        // reference.
        IActivityInterface activityInterface = mActivityInterface;
        if (activityInterface != null) {
            return activityInterface.getCurActivity();
        }
        return null;
    }

    public abstract String getName();

    public abstract void onBridgeCalled(String methodName, HashMap params, IResultCallback resultCallback);

    public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void sendMessage(String methodName, HashMap params) {
        IBridgeEvent bridgeEvent = mBridgeEvent;
        if (bridgeEvent != null) {
            bridgeEvent.sendMessage(methodName, params);
        }
    }

    public void setEventHandle(IBridgeEvent event) {
        mBridgeEvent = event;
    }
}
