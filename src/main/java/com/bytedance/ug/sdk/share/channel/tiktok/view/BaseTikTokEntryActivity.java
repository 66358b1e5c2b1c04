/*
 * Receives the result of a TikTok share through the TikTok open SDK, turns it into the app's own
 * share result for the registered share callback, and closes itself at once. onCreate gives the
 * launching intent to the SDK with this activity as the handler, so responses arrive in onResp. If
 * this activity is the only one in its task, the app's launcher activity is started after
 * finishing, so the user still has a screen.
 */
package com.bytedance.ug.sdk.share.channel.tiktok.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;

import gsdk.library.wrapper_share.ShareManager;
import gsdk.library.wrapper_share.ShareResultDispatcher;
import gsdk.library.wrapper_share.ShareSource;

public class BaseTikTokEntryActivity extends Activity implements IApiEventHandler {
    public TikTokOpenApi mTTOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTTOpenApi = TikTokOpenApiFactory.create(this);
        // The SDK parses the intent and reports back through this activity's onReq, onResp or
        // onErrorIntent.
        mTTOpenApi.handleIntent(getIntent(), this);
        Intent intent = null;
        // isTaskRoot is true when nothing of the app sits below this activity in the task.
        if (isTaskRoot()) {
            intent = getLaunchIntentForPackage(this, this.getPackageName());
        }
        finish();

        if (intent != null) {
            // Any failure to start the launcher is ignored, since the activity has already
            // finished.
            try {
                startActivity(intent);
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: share response type
        if (baseResp.getType() == 4) {
            Share.Response resp = (Share.Response) baseResp;
            ShareEventCallback shareEventCallback = ShareManager.getInstance().getShareEventCallback();
            // With no callback registered there is nothing to report, so the result is dropped.
            if (shareEventCallback == null) {
                finish();
                return;
            }
            ShareSource shareSource = ShareManager.getInstance().getShareSource();
            ShareResultDispatcher result = new ShareResultDispatcher(10014, shareSource);
            // Mapping, for example: errorCode 0 gives 10000, -2 gives 10001, and any other value
            // such as -3 gives 10002. The raw errorCode is still kept in flags.
            switch (resp.errorCode) {
                case 0:
                    result.code = 10000;
                    break;
                case -2:
                    result.code = 10001;
                    break;
                default:
                    result.code = 10002;
            }
            result.flags = resp.errorCode;
            result.extras = resp.extras;
            result.message = resp.errorMsg;
            shareEventCallback.onShareResultEvent(result);
            ShareManager.getInstance().clearCallback();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {}

    /**
     * Returns null when the package has no launch activity. Otherwise it makes sure the launcher
     * category is present, clears the explicit package and adds the reset-task flag.
     */
    private Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return intent;
        }
        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
