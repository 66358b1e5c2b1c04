package com.bytedance.ttgame.sdk.module.core.internal;

/** Keys the SDK's screens pass between them. */
public class Constants {
    /** The agreement screen's entry: which login started it, for its event. */
    public static final String SEND_EVENT_AGREEMENT = "send_event_agreement";
}
