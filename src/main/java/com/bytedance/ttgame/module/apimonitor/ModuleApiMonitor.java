/*
 * Entry point that takes class names as strings, resolves them with Class.forName and passes the
 * resulting classes to one of two handlers. Plain enter and exit go to the ApiApmHandler, and
 * proxy enter and exit go to the InternalApiHandler. Each monitor holds one instance of each
 * handler. So the APM handler's one-time flag is shared by every call routed through the same
 * monitor.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public class ModuleApiMonitor {
    /**
     * This single instance serves every onApiEnter and onApiExit call, which keeps its
     * tasksFinished flag shared between them.
     */
    public final ApiApmHandler apmHandler = new ApiApmHandler();
    public final InternalApiHandler internalApiHandler = new InternalApiHandler();

    public void onApiEnter(@NonNull String caller,
                           @NonNull String apiClass,
                           @NonNull String ownerClass,
                           @NonNull String methodName,
                           @NonNull String[] paramTypes,
                           @NonNull String extraInfo) {
        // Both names are resolved again on every call. If either lookup throws, the stack trace is
        // printed and the handler is skipped. The cast to Class<IModuleApi> is unchecked, so a
        // resolved class that isn't an IModuleApi is still passed on.
        Class<IModuleApi> api = null;
        Class<IModuleApi> owner = null;
        try {
            api = (Class<IModuleApi>) Class.forName(apiClass);
            owner = (Class<IModuleApi>) Class.forName(ownerClass);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (api != null && owner != null) {
            apmHandler.onApiEnter(caller, api, owner, methodName, paramTypes, extraInfo);
        }
    }

    public void onApiExit(@NonNull String caller,
                          @NonNull String apiClass,
                          @NonNull String ownerClass,
                          @NonNull String methodName,
                          @NonNull String[] paramTypes,
                          @NonNull String extraInfo) {
        Class<IModuleApi> api = null;
        Class<IModuleApi> owner = null;
        try {
            api = (Class<IModuleApi>) Class.forName(apiClass);
            owner = (Class<IModuleApi>) Class.forName(ownerClass);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (api != null && owner != null) {
            apmHandler.onApiExit(caller, api, owner, methodName, paramTypes, extraInfo);
        }
    }

    public void onProxyApiEnter(@NonNull String caller,
                           @NonNull String apiClass,
                           @NonNull String ownerClass,
                           @NonNull String methodName,
                           @NonNull String[] paramTypes,
                           @NonNull String extraInfo) {
        Class<IModuleApi> api = null;
        Class<IModuleApi> owner = null;
        try {
            api = (Class<IModuleApi>) Class.forName(apiClass);
            owner = (Class<IModuleApi>) Class.forName(ownerClass);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (api != null && owner != null) {
            // Nothing here catches the handler's exceptions, so a DontCallThisException thrown for
            // an internal API reaches the caller of onProxyApiEnter.
            internalApiHandler.onProxyApiEnter(caller, api, owner, methodName, paramTypes, extraInfo);
        }
    }

    public void onProxyApiExit(@NonNull String caller,
                          @NonNull String apiClass,
                          @NonNull String ownerClass,
                          @NonNull String methodName,
                          @NonNull String[] paramTypes,
                          @NonNull String extraInfo) {
        Class<IModuleApi> api = null;
        Class<IModuleApi> owner = null;
        try {
            api = (Class<IModuleApi>) Class.forName(apiClass);
            owner = (Class<IModuleApi>) Class.forName(ownerClass);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (api != null && owner != null) {
            // InternalApiHandler keeps the default proxy exit hook, so apart from the class lookup
            // this call has no effect.
            internalApiHandler.onProxyApiExit(caller, api, owner, methodName, paramTypes, extraInfo);
        }
    }
}
