package com.bytedance.ttgame.channel.tt_channel_i18n_account_adapter;

public final class R {}
