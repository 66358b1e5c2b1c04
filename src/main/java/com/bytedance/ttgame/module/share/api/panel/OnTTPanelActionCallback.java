package com.bytedance.ttgame.module.share.api.panel;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

/** Hears what the user does with the share panel. */
public interface OnTTPanelActionCallback {
    void onPanelClick(ITTPanelItem panelItem);

    void onPanelDismiss(boolean isUserDismiss);

    void onPanelDismissByShareCanel(TTShareResult result);

    /** Ignores every action; subclasses override what they need. */
    class EmptyPanelActionCallback implements OnTTPanelActionCallback {
        @Override
        public void onPanelClick(ITTPanelItem panelItem) {
        }

        @Override
        public void onPanelDismiss(boolean isUserDismiss) {
        }

        @Override
        public void onPanelDismissByShareCanel(TTShareResult result) {
        }
    }
}
