package com.bytedance.ttgame.channelapi;

import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

/** One step of a channel payment: the game's result and, on failure, the channel's codes. */
public class ChannelPayResult {
    public RocketPayResult rocketPayResult;
    public int code;
    public int detailCode;
    public String message;
}
