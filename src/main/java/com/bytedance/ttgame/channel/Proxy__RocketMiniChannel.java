/*
 * Forwards every IRocketMiniApi call to a RocketMiniChannel that it creates itself, and brackets
 * each call with onProxyApiEnter and onProxyApiExit on that channel's moduleApiMonitor. Each hook
 * call passes the same six values: a module tag, the interface name, the implementation class
 * name, the method name, the parameter type names and the return type name. Calls that return a
 * value keep the result until the exit hook has run. No try or finally surrounds the call, so an
 * exception from the channel propagates without the exit hook being called.
 */
package com.bytedance.ttgame.channel;

/**
 * proxy for com.bytedance.ttgame.channel.RocketMiniChannel
 */
public class Proxy__RocketMiniChannel implements com.bytedance.ttgame.rocketapi.IRocketMiniApi {

    /**
     * Holds the wrapped channel, which every forwarded call and hook call goes through; the field
     * is public and not final, so replacing or nulling it changes where all later calls go.
     */
    public RocketMiniChannel proxy = null;

    /**
     * Each proxy builds its own RocketMiniChannel, so two proxies never share a channel or its
     * monitor.
     */
    public Proxy__RocketMiniChannel() {
        proxy = new RocketMiniChannel();
    }

    /**
     * Returns the wrapped channel directly, so calls made on the returned object skip the enter
     * and exit hooks.
     */
    public com.bytedance.ttgame.rocketapi.IRocketMiniApi getProxy() {
        return proxy;
    }

    @Override
    public com.bytedance.ttgame.framework.module.spi.IModuleApi getComponent(final java.lang.Class param0) {
        // The enter hook runs before the channel is touched, so the monitor sees the call even if
        // getComponent then fails.
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","getComponent",new String[]{"java.lang.Class"},"com.bytedance.ttgame.framework.module.spi.IModuleApi");
        // The result is held in a local so the exit hook can run before it is returned to the
        // caller.
        final com.bytedance.ttgame.framework.module.spi.IModuleApi proxy_result = proxy.getComponent(param0);
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","getComponent",new String[]{"java.lang.Class"},"com.bytedance.ttgame.framework.module.spi.IModuleApi");
        return proxy_result;
    }
    @Override
    public java.lang.String getDeviceID() {
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","getDeviceID",new String[]{},"java.lang.String");
        final java.lang.String proxy_result = proxy.getDeviceID();
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","getDeviceID",new String[]{},"java.lang.String");
        return proxy_result;
    }
    @Override
    public com.bytedance.ttgame.core.SdkConfig getSDKConfig() {
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","getSDKConfig",new String[]{},"com.bytedance.ttgame.core.SdkConfig");
        final com.bytedance.ttgame.core.SdkConfig proxy_result = proxy.getSDKConfig();
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","getSDKConfig",new String[]{},"com.bytedance.ttgame.core.SdkConfig");
        return proxy_result;
    }
    @Override
    public void init(final android.content.Context param0, final com.bytedance.ttgame.rocketapi.callback.InitCallback param1) {
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","init",new String[]{"android.content.Context","com.bytedance.ttgame.rocketapi.callback.InitCallback"},"void");
        // Void methods need no local; the exit hook runs once the channel's init returns.
        proxy.init(param0,param1);
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","init",new String[]{"android.content.Context","com.bytedance.ttgame.rocketapi.callback.InitCallback"},"void");
    }
    @Override
    public void initAfterAttachBaseContext(final android.content.Context param0) {
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","initAfterAttachBaseContext",new String[]{"android.content.Context"},"void");
        proxy.initAfterAttachBaseContext(param0);
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","initAfterAttachBaseContext",new String[]{"android.content.Context"},"void");
    }
    @Override
    public void initAfterAttachBaseContext(final android.content.Context param0, final java.lang.String param1) {
        // The parameter type array is the only hook argument that tells this overload apart from
        // the single-argument initAfterAttachBaseContext, because the method names are the same.
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","initAfterAttachBaseContext",new String[]{"android.content.Context","java.lang.String"},"void");
        proxy.initAfterAttachBaseContext(param0,param1);
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","initAfterAttachBaseContext",new String[]{"android.content.Context","java.lang.String"},"void");
    }
    @Override
    public void setSDKConfig(final java.util.Map param0) {
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","setSDKConfig",new String[]{"java.util.Map"},"void");
        // The map is passed through unchanged; the proxy neither copies nor checks it.
        proxy.setSDKConfig(param0);
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT","com.bytedance.ttgame.rocketapi.IRocketMiniApi","com.bytedance.ttgame.channel.RocketMiniChannel","setSDKConfig",new String[]{"java.util.Map"},"void");
    }
}
