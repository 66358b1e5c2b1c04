/*
 * Wraps a LifecycleService so that each ILifecycleService call is reported to that service's
 * moduleApiMonitor. The monitor gets an enter event before the call is delegated and an exit event
 * after it. Both events carry the same descriptor: the module tag, the interface and
 * implementation class names, the method name, the parameter type names and the return type name.
 * There is no try/finally, so if the wrapped method throws, the exception propagates and the exit
 * event is not reported.
 */
package com.bytedance.ttgame.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;

import java.lang.ref.WeakReference;

public class Proxy__LifecycleService implements ILifecycleService{
    /**
     * Created eagerly. Every interface method delegates to this object and uses its
     * moduleApiMonitor.
     */
    public LifecycleService proxy = new LifecycleService();

    /**
     * Hands out the wrapped service itself, so calls made on the returned object skip the enter
     * and exit reporting.
     */
    public ILifecycleService getProxy() {
        return proxy;
    }

    @Override
    public void afterSdkInitialized() {
        // The enter and exit calls receive an identical descriptor, which lets the monitor pair
        // them. An empty parameter array marks a method that takes no arguments.
        this.proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "afterSdkInitialized", new String[]{}, "void");
        // An exception here skips the exit report below.
        this.proxy.afterSdkInitialized();
        this.proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "afterSdkInitialized", new String[]{}, "void");
    }

    @Override
    public WeakReference getMainActivity() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "getMainActivity", new String[]{}, "java.lang.ref.WeakReference");
        // The result is held in a local so that the exit event is reported before the value is
        // returned.
        WeakReference<Activity> mainActivity = this.proxy.getMainActivity();
        this.proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "getMainActivity", new String[]{}, "java.lang.ref.WeakReference");
        // Returned as a raw WeakReference to match the interface signature.
        return mainActivity;
    }

    @Override
    public void init(Context context, SdkConfig config, boolean flag) {
        // Parameter type names are listed in declaration order, and a primitive parameter is named
        // by its keyword, "boolean".
        this.proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "init", new String[]{"android.content.Context", "com.bytedance.ttgame.core.SdkConfig", "boolean"},
                "void");
        // The Context, config and flag are passed through unchanged.
        this.proxy.init(context, config, flag);
        this.proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "init", new String[]{"android.content.Context", "com.bytedance.ttgame.core.SdkConfig", "boolean"},
                "void");
    }

    @Override
    public void registerActivityLifecycleCallbacks(IActivityLifecycleCallback callback) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "registerActivityLifecycleCallbacks",
                new String[]{"com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback"},
                "void");
        // The callback goes straight to the wrapped service; this proxy keeps no registration
        // state of its own.
        this.proxy.registerActivityLifecycleCallbacks(callback);
        this.proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "registerActivityLifecycleCallbacks",
                new String[]{"com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback"},
                "void");
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // The nested callbacks type is named in "$" binary form, the form Class.getName produces.
        this.proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "unregisterActivityLifecycleCallbacks",
                new String[]{"android.app.Application$ActivityLifecycleCallbacks"},
                "void");
        // Delegates directly; any effect of removing the callbacks lives in the wrapped service.
        this.proxy.unregisterActivityLifecycleCallbacks(callbacks);
        this.proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.core.lifecycle.LifecycleService",
                "unregisterActivityLifecycleCallbacks",
                new String[]{"android.app.Application$ActivityLifecycleCallbacks"},
                "void");
    }
}
