// Stand-in for the TikTok open SDK's API (com.bytedance.sdk.open.tiktok.api). authorize plays the TikTok
// app (the sign-in service is not rebuilt): the device's TikTok user (USER_ID) grants the scopes asked
// for, and the answer, with the code "tiktok.<user id>" that the stand-in servers accept as that user's
// token, starts the caller's entry Activity. handleIntent reads such an answer (the extras of BaseResp and
// Authorization) from the Intent that starts the entry Activity and hands it to the handler; an Intent
// without one goes to onErrorIntent.
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;

public class TikTokOpenApi {
    /** The TikTok user signed in on this device. */
    public static final String USER_ID = "50001";

    private final Activity activity;

    public TikTokOpenApi(Activity activity) {
        this.activity = activity;
    }

    /** Returns whether the request was sent: the answer starts callerLocalEntry (else the app's tiktokapi.TikTokEntryActivity). */
    public boolean authorize(Authorization.Request request) {
        String entry = request.callerLocalEntry != null ? request.callerLocalEntry
                : activity.getPackageName() + ".tiktokapi.TikTokEntryActivity";
        Intent answer = new Intent().setClassName(activity, entry)
                .putExtra(BaseResp.EXTRA_TYPE, Authorization.Response.TYPE)
                .putExtra(BaseResp.EXTRA_ERROR_CODE, 0)
                .putExtra(BaseResp.EXTRA_EXTRAS, request.extras)
                .putExtra(Authorization.EXTRA_AUTH_CODE, "tiktok." + USER_ID)
                .putExtra(Authorization.EXTRA_STATE, request.state)
                .putExtra(Authorization.EXTRA_GRANTED_PERMISSIONS, request.scope);
        activity.startActivity(answer);
        return true;
    }

    /** Returns whether the Intent held an answer. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        int type = extras.getInt(BaseResp.EXTRA_TYPE);
        BaseResp resp = type == Share.TYPE ? new Share.Response()
                : type == Authorization.Response.TYPE ? new Authorization.Response() : new BaseResp(type);
        resp.errorCode = extras.getInt(BaseResp.EXTRA_ERROR_CODE);
        resp.errorMsg = extras.getString(BaseResp.EXTRA_ERROR_MESSAGE);
        resp.extras = extras.getBundle(BaseResp.EXTRA_EXTRAS);
        if (resp instanceof Authorization.Response) {
            Authorization.Response auth = (Authorization.Response) resp;
            auth.authCode = extras.getString(Authorization.EXTRA_AUTH_CODE);
            auth.state = extras.getString(Authorization.EXTRA_STATE);
            auth.grantedPermissions = extras.getString(Authorization.EXTRA_GRANTED_PERMISSIONS);
        }
        handler.onResp(resp);
        return true;
    }
}
