package com.bytedance.ttgame.channelapi;

/** A channel's answer: a code (0 success, others by call) and its data. */
public interface IChannelCallback<T> {
    void onResult(int code, T result);
}
