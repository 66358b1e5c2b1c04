package com.bytedance.ttgame.module.share.api;

/** A kind of item on the share panel (TTShareItemType names the share channels). */
public interface TTPanelItemType {
}
