/*
 * ShareService implements this; a share's end reaches the model's event callback as a
 * TTShareResult, and both shareContent (through showPanel) and shareContentSilent end up in share.
 */
package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

/**
 * Sharing to other apps: directly (share), through the channel panel (showPanel), or in the
 * background (shareContentBehind); the host forwards activity and permission results.
 */
public interface IShareService extends IModuleApi {
    String getDouyinKey();

    ITTShareDownloadConfig getDownloadConfig();

    /**
     * Acts only on REQUEST_SHARE while a share is pending; RESULT_OK or an app picked in the share
     * sheet counts as success, anything else as canceled.
     */
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Resumes or fails a share held for the storage permission, asked below Android 10 for media
     * given by URL.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void share(Activity activity, TTShareModel model);

    boolean shareBehindEnable();

    void shareContent(TTShareData data, boolean enabled);

    void shareContentBehind(Activity activity, TTShareModel model, boolean enabled);

    void shareContentSilent(TTShareData data, boolean enabled);

    void showPanel(Activity activity, TTPanelContent content);
}
