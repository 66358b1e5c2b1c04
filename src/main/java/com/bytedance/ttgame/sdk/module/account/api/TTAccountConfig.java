/*
 * Carries the account channel's platform ids and keys, filled through the nested Builder's chained
 * setters and read as public fields. Each field starts null or false and stays that way unless its
 * setter is called, and nothing checks that any field is set.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.List;

/** The account channel's config: the platforms' ids and keys, and the login panel's platforms in order (sort). */
public class TTAccountConfig {
    public String googleAppId;
    public String googleWebAppId;
    public String lineChannelId;
    public String googlePlatFormId;
    public String facebookPlatFormId;
    public String kakaoPlatFormId;
    public String vkPlatFormId;
    public String linePlatFormId;
    /**
     * Set by setFacebook_friend_permission, the one setter whose name does not match its field's.
     */
    public boolean facebookFriendPermission;
    /**
     * The list handed to setSort is stored as it is, so later changes the caller makes to that
     * list show here too.
     */
    public List<String> sort;
    public String twitterPlatFormId;
    public String twitterKey;
    public String twitterSecret;
    public String tiktokPlatFormId;
    public String tiktokKey;

    /**
     * Each setter writes straight into one config object and returns the same Builder, so calls
     * chain and the last call for a field wins.
     */
    public static class Builder {
        private final TTAccountConfig config = new TTAccountConfig();

        public Builder setGoogleAppId(String value) {
            config.googleAppId = value;
            return this;
        }

        public Builder setGoogleWebAppId(String value) {
            config.googleWebAppId = value;
            return this;
        }

        public Builder setLineChannelId(String value) {
            config.lineChannelId = value;
            return this;
        }

        public Builder setGooglePlatFormId(String value) {
            config.googlePlatFormId = value;
            return this;
        }

        public Builder setFacebookPlatFormId(String value) {
            config.facebookPlatFormId = value;
            return this;
        }

        public Builder setKakaoPlatFormId(String value) {
            config.kakaoPlatFormId = value;
            return this;
        }

        public Builder setVkPlatFormId(String value) {
            config.vkPlatFormId = value;
            return this;
        }

        public Builder setLinePlatFormId(String value) {
            config.linePlatFormId = value;
            return this;
        }

        public Builder setFacebook_friend_permission(boolean value) {
            config.facebookFriendPermission = value;
            return this;
        }

        public Builder setSort(List<String> value) {
            config.sort = value;
            return this;
        }

        public Builder setTwitterPlatFormId(String value) {
            config.twitterPlatFormId = value;
            return this;
        }

        public Builder setTwitterKey(String value) {
            config.twitterKey = value;
            return this;
        }

        public Builder setTwitterSecret(String value) {
            config.twitterSecret = value;
            return this;
        }

        public Builder setTiktokPlatFormId(String value) {
            config.tiktokPlatFormId = value;
            return this;
        }

        public Builder setTiktokKey(String value) {
            config.tiktokKey = value;
            return this;
        }

        /**
         * Returns that same object, not a copy: building twice yields one instance, and a setter
         * called after build still changes the config already handed out.
         */
        public TTAccountConfig build() {
            return config;
        }
    }
}
