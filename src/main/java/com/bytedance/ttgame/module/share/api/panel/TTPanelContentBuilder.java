/*
 * Assembles a TTPanelContent for a share panel. The constructor creates the content object and
 * binds the Activity, each with* method writes one field and returns the builder for chaining, and
 * build() returns that same object rather than a copy. The resource id, data and panel items
 * callback setters are private, so outside callers can set only the action callback, share model,
 * panel id, get-share-info switch and icon map.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.callback.TTPanelItemsCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import java.util.HashMap;

import org.json.JSONObject;

public class TTPanelContentBuilder {
    public TTPanelContent panelContent;

    public TTPanelContentBuilder(Activity activity){
        panelContent = new TTPanelContent();
        panelContent.activity = activity;
    }

    public TTPanelContentBuilder withPanelActionCallback(OnTTPanelActionCallback onPanelActionCallback){
        panelContent.onPanelActionCallback = onPanelActionCallback;
        return this;
    }

    public TTPanelContentBuilder withShareContent(TTShareModel shareContent){
        panelContent.shareContent = shareContent;
        return this;
    }

    public TTPanelContentBuilder withPanelId(String panelId){
        panelContent.panelId = panelId;
        return this;
    }

    private TTPanelContentBuilder withResourceId(String resourceId){
        panelContent.resourceId = resourceId;
        return this;
    }

    private TTPanelContentBuilder withData(JSONObject data){
        panelContent.data = data;
        return this;
    }

    public TTPanelContentBuilder withDisableGetShareInfo(boolean disableGetShareInfo){
        panelContent.disableGetShareInfo = disableGetShareInfo;
        return this;
    }

    private TTPanelContentBuilder withPanelItemsCallback(TTPanelItemsCallback panelItemsCallback){
        panelContent.panelItemsCallback = panelItemsCallback;
        return this;
    }

    /**
     * The map is stored by reference, keyed by panel item type with Integer values;
     * TTShareItemType constants can serve as keys because they implement TTPanelItemType.
     */
    public TTPanelContentBuilder withIconResources(HashMap<TTPanelItemType, Integer> iconResources){
        panelContent.iconResources = iconResources;
        return this;
    }

    /**
     * Later calls on this builder still change the returned object, since no copy is made.
     */
    public TTPanelContent build(){
        return panelContent;
    }
}
