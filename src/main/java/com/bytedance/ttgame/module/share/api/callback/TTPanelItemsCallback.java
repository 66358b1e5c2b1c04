package com.bytedance.ttgame.module.share.api.callback;

/** Lets the game change the items of a share panel before it shows. */
public interface TTPanelItemsCallback {
}
