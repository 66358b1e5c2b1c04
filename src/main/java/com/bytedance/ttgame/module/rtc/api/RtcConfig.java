package com.bytedance.ttgame.module.rtc.api;

/**
 * Settings for IRtcService.init. Volume indication is off (interval 0) and remote users are
 * heard by default.
 */
public class RtcConfig {
    private int clientRole;
    private int volumeIndicationInternal = 0;
    private int volumeIndicationSmooth = 3;
    private boolean defaultMuteAllRemote = false;

    public int getClientRole() {
        return clientRole;
    }

    public void setClientRole(int clientRole) {
        this.clientRole = clientRole;
    }

    /**
     * Interval of volume reports in milliseconds; 0 turns them off.
     */
    public int getVolumeIndicationInternal() {
        return volumeIndicationInternal;
    }

    public int getVolumeIndicationSmooth() {
        return volumeIndicationSmooth;
    }

    public boolean isDefaultMuteAllRemote() {
        return defaultMuteAllRemote;
    }
}
