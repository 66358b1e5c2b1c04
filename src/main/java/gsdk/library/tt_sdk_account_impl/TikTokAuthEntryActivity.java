/*
 * Receives the intent the TikTok app sends back, has the TikTok open SDK parse it and route it to
 * onResp or onErrorIntent, then closes at once. Only an authorization response reaches TikTokAuth,
 * an unreadable intent reports null, and requests are ignored.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

/** The Activity the TikTok app answers a sign-in to (the request's callerLocalEntry): the answer goes to TikTokAuth. */
public class TikTokAuthEntryActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TikTokOpenApiFactory.create(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof Authorization.Response) {
            TikTokAuth.authorizeCallback((Authorization.Response) resp);
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // null tells TikTokAuth the sign-in came back with no usable answer.
        TikTokAuth.authorizeCallback(null);
    }
}
