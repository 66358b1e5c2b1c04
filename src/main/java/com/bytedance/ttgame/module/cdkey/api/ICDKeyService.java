package com.bytedance.ttgame.module.cdkey.api;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Exchanges CD keys (gift codes) for a game role.
 */
public interface ICDKeyService extends IModuleApi {
    void cdkeyExchange(CDKeyInfo cdKeyInfo, CDKeyExchangeCallback callback);

    /** Exchanges the gift of an activity's step for the role (the game bridge's requestGiftExchange). */
    void gmGiftExchange(GMUserInfo userInfo, ExchangeCallback callback);

    interface ExchangeCallback {
        void onSuccess(GMGiftExchangeResult.DataBean data);

        void onFailed(int code, String message);
    }

    interface CDKeyExchangeCallback {
        void onSuccess(CDkeyExchangeResult result);

        void onFail(GSDKError gsdkError);
    }
}
