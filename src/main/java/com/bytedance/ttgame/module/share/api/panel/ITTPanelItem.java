package com.bytedance.ttgame.module.share.api.panel;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;

/** One item on the share panel. */
public interface ITTPanelItem {
    TTPanelItemType getItemType();
}
