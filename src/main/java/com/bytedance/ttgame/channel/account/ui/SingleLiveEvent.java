package com.bytedance.ttgame.channel.account.ui;

import gsdk.library.tt_sdk_account_impl.SingleLiveEvent2;

/** The channel screens' single-delivery LiveData: the account screens' SingleLiveEvent2. */
public class SingleLiveEvent<T> extends SingleLiveEvent2<T> {
}
