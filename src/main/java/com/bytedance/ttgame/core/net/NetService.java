/*
 * Implements INetService by delegation. Each log client is built fresh and ignores the context.
 * The UUID methods go to TTNetUtil's static state, so all instances share one client UUID.
 */
package com.bytedance.ttgame.core.net;

import android.content.Context;

import com.bytedance.ttgame.main.internal.INetService;
import com.bytedance.ttgame.main.internal.net.INetworkClient;

/**
 * INetService over TTNetUtil and TTRetrofitFactory's HTTP client.
 */
public class NetService implements INetService {

    @Override
    public INetworkClient newTTLogNetworkClient(Context context) {
        return new TTLogNetworkClient();
    }

    @Override
    public String getClientUUID() {
        return TTNetUtil.getClientUUID();
    }

    @Override
    public void setClientUUID(String uuid) {
        TTNetUtil.setClientUUID(uuid);
    }

    @Override
    public String createNewUUID() {
        // Only generates a random UUID; it does not store it, so setClientUUID is still needed.
        return TTNetUtil.createNewUUID();
    }
}
