/*
 * Answers cloud config lookups by reading CloudConfigManager's singleton on every call, so the
 * values follow whatever config the manager holds at that moment.
 */
package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.module.cloud.api.ICloudService;

import gsdk.impl.main.DEFAULT.CloudConfigManager;

/** The cloud config as CloudConfigManager holds it: the last one fetched, kept in the database, or the defaults. */
public class CloudService implements ICloudService {
    @Override
    public Object fetchValue(String key) {
        CloudConfigManager manager = CloudConfigManager.getInstance();
        // Keys are matched exactly and are case-sensitive; the key must not be null, since a
        // switch on a null String throws NullPointerException.
        switch (key) {
            case "logo_url":
                return manager.getLogoUrl();
            case "login_list":
                return manager.getLoginList();
            case "identity_type":
                return manager.getIdentityType();
            case "is_can_unbind":
                return manager.isCanUnbind();
            case "bind_limit":
                return manager.getBindLimit();
            default:
                // An unknown key gives null rather than an error, so callers cannot tell it apart
                // from a key whose value is null.
                return null;
        }
    }

    @Override
    public String userProtocolUrl() {
        return CloudConfigManager.getInstance().getProtocolUrl();
    }

    @Override
    public String privatePolicyUrl() {
        return CloudConfigManager.getInstance().getPolicyUrl();
    }
}
