/*
 * Supplies the service types the module lookup tests resolve. There is an interface with one
 * method marked internal, and a plain implementation that owns a monitor. A proxy class reports
 * each call to that monitor before delegating, a subclass is picked by its variant annotation, and
 * a second interface has an empty implementation. The tests expect internal lookups to yield the
 * plain object and public lookups the proxy that wraps it.
 */
package com.bytedance.ttgame.library.module_manager;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;

/**
 * Services for the lookup tests: IAssetApi is listed in the asset g/services, IResourceApi only in
 * META-INF/services.
 */
public final class LookupFixtures {

    public interface IAssetApi extends IModuleApi {
        String name();

        /**
         * Through the proxy this method is refused; the tests expect a DontCallThisException whose
         * message names it.
         */
        @InternalApi
        String internalName();
    }

    public interface IResourceApi extends IModuleApi {
    }

    public static class AssetApi implements IAssetApi {
        /**
         * Each AssetApi owns its monitor, so the proxy reports through the instance it wraps.
         */
        public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

        @Override
        public String name() {
            return "default";
        }

        @Override
        public String internalName() {
            return "internal";
        }
    }

    /** The generated-proxy shape: internal lookups get {@link #getProxy()}, public ones this. */
    public static class Proxy__AssetApi implements IAssetApi {
        /**
         * Starts as a fresh AssetApi, but the lookup test's assertSame on getProxy expects it to
         * hold the very instance that internal lookups return.
         */
        public AssetApi proxy = new AssetApi();

        public IAssetApi getProxy() {
            return proxy;
        }

        @Override
        public String name() {
            proxy.moduleApiMonitor.onProxyApiEnter("test", IAssetApi.class.getName(), AssetApi.class.getName(), "name", new String[]{}, "java.lang.String");
            return proxy.name();
        }

        @Override
        public String internalName() {
            proxy.moduleApiMonitor.onProxyApiEnter("test", IAssetApi.class.getName(), AssetApi.class.getName(), "internalName", new String[]{}, "java.lang.String");
            return proxy.internalName();
        }
    }

    @ServiceVariant(variant = "cn")
    public static class CnAssetApi extends AssetApi {
        @Override
        public String name() {
            return "cn";
        }
    }

    public static class ResourceApi implements IResourceApi {
    }

    private LookupFixtures() {
    }
}
