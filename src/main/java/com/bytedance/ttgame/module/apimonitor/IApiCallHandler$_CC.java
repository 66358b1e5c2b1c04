/*
 * Static no-op forms of onApiEnter and onApiExit that take the handler as their first argument and
 * ignore every parameter.
 */
package com.bytedance.ttgame.module.apimonitor;

public final /* synthetic */ class IApiCallHandler$_CC {
    public static void $default$onApiEnter(IApiCallHandler iApiCallHandler, String caller, Class apiClass, Class ownerClass, String methodName, String[] paramTypes, String extraInfo) {
    }

    public static void $default$onApiExit(IApiCallHandler iApiCallHandler, String caller, Class apiClass, Class ownerClass, String methodName, String[] paramTypes, String extraInfo) {
    }
}
