/*
 * ShareService.shareContent fills activity, panelId, shareContent and the callback from
 * TTShareData; showPanel reads only the callback and shareContent.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.callback.TTPanelItemsCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import org.json.JSONObject;

import java.util.HashMap;

/** What a share panel shows and shares (built with TTPanelContentBuilder). */
public class TTPanelContent {
    public Activity activity;
    /**
     * May be null; showPanel then uses an EmptyPanelActionCallback.
     */
    public OnTTPanelActionCallback onPanelActionCallback;
    /**
     * showPanel sets this model's share type to the picked channel in place before sharing it.
     */
    public TTShareModel shareContent;
    public String panelId;
    public String resourceId;
    public JSONObject data;
    public boolean disableGetShareInfo;
    public TTPanelItemsCallback panelItemsCallback;
    public HashMap<TTPanelItemType, Integer> iconResources;
}
