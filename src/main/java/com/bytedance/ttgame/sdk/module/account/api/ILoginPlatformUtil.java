package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The name of a login platform (as the SDK's events and other SDKs name it) from its user type. */
public interface ILoginPlatformUtil extends IModuleApi {
    String getPlatformNameByUserType(int userType);
}
