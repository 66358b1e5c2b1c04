package com.bytedance.ttgame.module.gameinfo.api;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The game's servers and the user's roles on them, from the game info server.
 */
public interface IGameInfoService extends IModuleApi {
    /** @param timeout seconds to wait for the server */
    void getRoleList(GetGameInfoCallback<RoleList> callback, double timeout);

    /** @param timeout seconds to wait for the server */
    void getServerList(String gameVersion, GetGameInfoCallback<ServerList> callback, double timeout);

    interface GetGameInfoCallback<T> {
        void onSuccess(T result);

        void onFail(GSDKError gsdkError);
    }
}
