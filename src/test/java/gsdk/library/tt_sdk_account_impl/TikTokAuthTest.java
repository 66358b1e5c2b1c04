/*
 * TikTokAuth.authorize is given a TikTok API built on a bare Robolectric activity. TikTok's reply
 * is then simulated by launching TikTokAuthEntryActivity with an Intent that holds the response
 * type, error code and auth code. The callback stores the last success bundle or error in fields,
 * which the assertions read. JUnit creates a new instance for each test, so both fields start as
 * null.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gsdk.library.wrapper_account.AuthCallback;
import gsdk.library.wrapper_account.AuthError;
import gsdk.library.wrapper_account.AuthRequestParams;

/** TikTok's answers that give no code, as the sign-in's entry screen hands them to TikTokAuth. */
@RunWith(RobolectricTestRunner.class)
public class TikTokAuthTest {
    private Bundle granted;
    private AuthError refused;
    private final AuthCallback callback = new AuthCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            granted = bundle;
        }

        @Override
        public void onError(AuthError error) {
            refused = error;
        }
    };

    private boolean authorize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return TikTokAuth.authorize(TikTokOpenApiFactory.create(activity), new AuthRequestParams(), callback);
    }

    /** The TikTok app answers the request in flight: it starts the entry screen with its code and authorization code. */
    private static void answer(int errorCode, String authCode) {
        // setup() runs the activity through its create, start and resume steps, so the entry
        // screen reads the Intent and passes the reply to the pending request.
        Robolectric.buildActivity(TikTokAuthEntryActivity.class, new Intent()
                .putExtra(BaseResp.EXTRA_TYPE, Authorization.Response.TYPE)
                .putExtra(BaseResp.EXTRA_ERROR_CODE, errorCode)
                .putExtra(Authorization.EXTRA_AUTH_CODE, authCode)).setup();
    }

    @Test
    public void anAnswerWithoutACodeIsRefusedOnceAndACancelIsACancel() {
        assertTrue(authorize());
        answer(0, null);
        // Error code 0 with a null auth code is expected to fail with
        // String.valueOf(Integer.MAX_VALUE) as the code and ERROR_INVALID_RESPONSE as the message,
        // and it is not treated as a cancel.
        assertEquals(String.valueOf(Integer.MAX_VALUE), refused.platformErrorCode);
        assertEquals(TikTokAuth.ERROR_INVALID_RESPONSE, refused.platformErrorMsg);
        assertFalse(refused.isCancel);
        // the request is answered: a second answer finds nothing to call
        refused = null;
        // Clearing refused first means that if both fields stay null afterwards, this later reply
        // reached no callback at all.
        answer(0, "tiktok.1");
        assertNull(granted);
        assertNull(refused);

        assertTrue(authorize());
        // After a new authorize call, error code -2 is expected to arrive as an error flagged as a
        // cancel, with no success bundle.
        answer(-2, null);
        assertTrue(refused.isCancel);
        assertNull(granted);
    }
}
