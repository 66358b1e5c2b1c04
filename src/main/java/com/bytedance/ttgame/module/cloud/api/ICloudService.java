package com.bytedance.ttgame.module.cloud.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The login's cloud config: the switches and lists the screens read, and the agreement addresses. */
public interface ICloudService extends IModuleApi {
    /** The value of a cloud config key (logo_url, login_list, identity_type, is_can_unbind, bind_limit), null for another key. */
    Object fetchValue(String key);

    String userProtocolUrl();

    String privatePolicyUrl();
}
