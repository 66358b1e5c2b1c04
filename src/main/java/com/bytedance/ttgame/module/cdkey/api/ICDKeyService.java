package com.bytedance.ttgame.module.cdkey.api;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Exchanges CD keys (gift codes) for a game role.
 */
public interface ICDKeyService extends IModuleApi {
    void cdkeyExchange(CDKeyInfo cdKeyInfo, CDKeyExchangeCallback callback);

    interface CDKeyExchangeCallback {
        void onSuccess(CDkeyExchangeResult result);

        void onFail(GSDKError gsdkError);
    }
}
