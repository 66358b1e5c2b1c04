/*
 * Wraps a UdpService in a pass-through that reports every interface call to the wrapped service's
 * moduleApiMonitor before and after delegating. Each method sends the same values to the enter and
 * exit hooks: a fixed module key, the interface and implementation class names, the method name,
 * its parameter type names and the return type name.
 */
package com.bytedance.ttgame.module.udp;

import com.bytedance.ttgame.module.udp.api.IUdpService;

import java.util.Map;

public class Proxy__UdpService implements IUdpService {
    /**
     * Created once in the constructor and never reassigned here; its moduleApiMonitor is
     * dereferenced on every call, so it must be non-null before any interface method runs.
     */
    public UdpService proxy;

    public Proxy__UdpService() {
        this.proxy = new UdpService();
    }

    /**
     * Returns the wrapped instance itself, so calls made on it skip the enter and exit hooks.
     */
    public IUdpService getProxy() {
        return this.proxy;
    }

    @Override
    public void init() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "init", new String[0], "void");
        // No try/finally surrounds the call, so if init throws, the exit hook for it is not
        // reported.
        this.proxy.init();
        this.proxy.moduleApiMonitor.onProxyApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "init", new String[0], "void");
    }

    @Override
    public void startManually(String ip, String battleId) {
        // Parameter types are given as fully qualified names in declaration order, here two
        // strings for ip and then battleId.
        this.proxy.moduleApiMonitor.onProxyApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "startManually", new String[]{"java.lang.String", "java.lang.String"}, "void");
        this.proxy.startManually(ip, battleId);
        this.proxy.moduleApiMonitor.onProxyApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "startManually", new String[]{"java.lang.String", "java.lang.String"}, "void");
    }

    @Override
    public void endManually() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "endManually", new String[0], "void");
        this.proxy.endManually();
        this.proxy.moduleApiMonitor.onProxyApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "endManually", new String[0], "void");
    }

    @Override
    public void setExtraParams(Map map) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "setExtraParams", new String[]{"java.util.Map"}, "void");
        this.proxy.setExtraParams(map);
        this.proxy.moduleApiMonitor.onProxyApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "setExtraParams", new String[]{"java.util.Map"}, "void");
    }
}
