package com.bytedance.ttgame.module.database.api;

import androidx.annotation.Keep;

import java.io.Serializable;

/** One platform account connected to a user (user_info.connect_infos, JSON). */
@Keep
public class ConnectInfoData implements Serializable {
    public int user_type;
    public long puid;
    public String nickname;
    public String avatar_url;
}
