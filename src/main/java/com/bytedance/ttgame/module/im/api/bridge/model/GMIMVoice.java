package com.bytedance.ttgame.module.im.api.bridge.model;

/**
 * A voice recorded on this device, to be sent as a message.
 */
public class GMIMVoice {
    public String localPath;
    public long duration;
}
