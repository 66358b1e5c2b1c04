package com.bytedance.ttgame.channelapi;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/** An account channel: its config, the login (with the channel's panel) and what follows a logout. */
public interface IChannelAccount {
    void init(Context context, String extra, IChannelCallback<String> callback);

    void initOnHomeActivity(Activity activity, IChannelCallback<String> callback);

    boolean isTTSdkAccount();

    void login(Activity activity, String extra, IChannelCallback<Map<String, Object>> callback);

    void afterLogout(Context context, IChannelCallback<String> callback);
}
