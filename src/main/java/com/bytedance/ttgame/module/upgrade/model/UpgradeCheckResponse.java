/*
 * Gson fills these public fields from the forced-update JSON by their @SerializedName keys. The
 * nested Data holds the update's details, and its toString prints every field on one line.
 */
package com.bytedance.ttgame.module.upgrade.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of gsdk/forceupdate/valid: code 0 with data when an update applies; data without text
 * (or without url, outside the bsdkintl channel) means no update.
 */
public class UpgradeCheckResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    /**
     * Null when the JSON carries no data object.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("channel_id")
        public String channelId;

        @SerializedName("url")
        public String url;

        @SerializedName("bak_url")
        public String bakUrl;

        @SerializedName("url_type")
        public int urlType;

        @SerializedName("text")
        public String text;

        /** 1 = forced. */
        @SerializedName("force_update")
        public int forceUpdate;

        @SerializedName("force_update_type")
        public int forceUpdateType;

        @SerializedName("version")
        public String version;

        @SerializedName("min_version")
        public String minVersion;

        @SerializedName("max_version")
        public String maxVersion;

        /** 1 = anti-hijacking on. */
        @SerializedName("anti_hijacking")
        public int antiHijacking;

        @Override
        public String toString() {
            // Absent strings print inside their quotes as the word null, e.g. url='null', so a
            // missing value and the text "null" look alike.
            return "Data{channelId='" + channelId + "', url='" + url + "', bakUrl='" + bakUrl
                    + "', urlType=" + urlType + ", text='" + text + "', forceUpdate=" + forceUpdate
                    + ", forceUpdateType=" + forceUpdateType + ", version='" + version
                    + "', minVersion='" + minVersion + "', maxVersion='" + maxVersion
                    + "', antiHijacking=" + antiHijacking + '}';
        }
    }
}
