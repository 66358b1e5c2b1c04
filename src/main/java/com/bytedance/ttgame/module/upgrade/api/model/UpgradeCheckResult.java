/*
 * Holds the fields of one upgrade check answer, set all at once by the constructor and read back
 * through plain getters with no checks or conversions.
 */
package com.bytedance.ttgame.module.upgrade.api.model;

public class UpgradeCheckResult {
    /**
     * Fields are public and mutable, so a getter can return something other than what the
     * constructor received if code writes a field directly.
     */
    public String bakUrl;
    public String channelId;
    public boolean forceUpdate;
    public int forceUpdateType;
    public boolean mOpenAntiHijack;
    public String maxVersion;
    public String minVersion;
    public String targetVersion;
    public String text;
    public String url;
    public int urlType;

    /**
     * Arguments come in a different order from the field declarations; openAntiHijack is stored in
     * mOpenAntiHijack, and null strings are kept as given.
     */
    public UpgradeCheckResult(String channelId, String url, String bakUrl, int urlType, String text, boolean forceUpdate, int forceUpdateType, String targetVersion, String minVersion, String maxVersion, boolean openAntiHijack) {
        this.channelId = channelId;
        this.url = url;
        this.bakUrl = bakUrl;
        this.urlType = urlType;
        this.text = text;
        this.forceUpdate = forceUpdate;
        this.forceUpdateType = forceUpdateType;
        this.targetVersion = targetVersion;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.mOpenAntiHijack = openAntiHijack;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getBakUrl() {
        return this.bakUrl;
    }

    public int getUrlType() {
        return this.urlType;
    }

    public String getText() {
        return this.text;
    }

    public boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public int getForceUpdateType() {
        return this.forceUpdateType;
    }

    public String getTargetVersion() {
        return this.targetVersion;
    }

    public String getMinVersion() {
        return this.minVersion;
    }

    public String getMaxVersion() {
        return this.maxVersion;
    }

    public boolean isOpenAntiHijack() {
        return this.mOpenAntiHijack;
    }
}
