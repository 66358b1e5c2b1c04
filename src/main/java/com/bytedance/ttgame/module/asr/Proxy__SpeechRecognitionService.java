/*
 * Wraps a SpeechRecognitionService so that each ISpeechRecognitionService call is reported to that
 * service's moduleApiMonitor on entry and on exit. Each method calls onProxyApiEnter, delegates to
 * the wrapped instance, then calls onProxyApiExit with the same arguments: module id, interface
 * name, implementing class name, method name, parameter type names and return type name. The
 * constructor creates its own delegate, so each proxy owns one service instance.
 */
package com.bytedance.ttgame.module.asr;

import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;

import java.util.List;

public class Proxy__SpeechRecognitionService implements ISpeechRecognitionService {

    /**
     * The delegate; its moduleApiMonitor receives every enter and exit report made by this class.
     */
    public SpeechRecognitionService proxy;

    public Proxy__SpeechRecognitionService() {
        this.proxy = new SpeechRecognitionService();
    }

    /**
     * Returns the wrapped instance itself, so calls made on it directly produce no monitor
     * reports.
     */
    public ISpeechRecognitionService getProxy() {
        return proxy;
    }

    @Override
    public void cancelRecord() {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "cancelRecord", new String[]{}, "void");
        // The delegate call is not inside try/finally, so if it throws, onProxyApiExit is not
        // reported for this call.
        proxy.cancelRecord();
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "cancelRecord", new String[]{}, "void");
    }

    @Override
    public IVoiceMessageService getVoiceMessageService() {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "getVoiceMessageService", new String[]{}, "com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService");
        // The result is held in a local so the exit report is made before it is returned.
        IVoiceMessageService result = proxy.getVoiceMessageService();
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "getVoiceMessageService", new String[]{}, "com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService");
        return result;
    }

    @Override
    public void init(ASRInitConfig config) {
        // The parameter type array names ASRInitConfig to match init's single argument; the config
        // object itself is not given to the monitor.
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "init", new String[]{"com.bytedance.ttgame.module.asr.api.ASRInitConfig"}, "void");

        proxy.init(config);
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "init", new String[]{"com.bytedance.ttgame.module.asr.api.ASRInitConfig"}, "void");
    }

    @Override
    public void playVoice(List list) {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "playVoice", new String[]{"java.util.List"}, "void");

        // playVoice takes a raw List, recorded as java.util.List; the same list reference is
        // passed on to the delegate.
        proxy.playVoice(list);
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "playVoice", new String[]{"java.util.List"}, "void");
    }

    @Override
    public void startRecord() {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "startRecord", new String[]{}, "void");
        // No-argument methods report an empty parameter type array and the return type void.
        proxy.startRecord();
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "startRecord", new String[]{}, "void");
    }

    @Override
    public void stopRecord() {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopRecord", new String[]{}, "void");
        proxy.stopRecord();
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopRecord", new String[]{}, "void");
    }

    @Override
    public void stopVoice() {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopVoice", new String[]{}, "void");
        // Reported with the same module id and class names as every other method here.
        proxy.stopVoice();
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "stopVoice", new String[]{}, "void");
    }

    @Override
    public void unInit() {
        proxy.moduleApiMonitor.onProxyApiEnter("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "unInit", new String[]{}, "void");
        // The proxy keeps its delegate after unInit, so later calls still go to the same instance.
        proxy.unInit();
        proxy.moduleApiMonitor.onProxyApiExit("asr:impl:DEFAULT", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService", "unInit", new String[]{}, "void");
    }
}
