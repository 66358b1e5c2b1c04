package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.main.internal.net.INetworkClient;

/**
 * The SDK's network service: plain HTTP for the AppLog and push libraries, and the client UUID
 * sent with API requests.
 */
public interface INetService extends IModuleApi {
    INetworkClient newTTLogNetworkClient(Context context);

    /** Null until one is set. */
    String getClientUUID();

    void setClientUUID(String uuid);

    /** A new random UUID; it is not set. */
    String createNewUUID();
}
