/*
 * Starts a platform's sign-in and feeds the answer into AuthAccountManager's login. authorize
 * adapts the caller's callback, gets an AuthCallback from AuthAccountManager, starts the platform
 * chosen by the enum and keeps the handler that platform returns. Answers come back through
 * onActivityResult, which passes each result to every stored handler and answers a pending Google
 * sign-in itself. onDestroy drops all handlers and the pending Google callback.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.Collections;

import gsdk.library.wrapper_account.AuthCallback;
import gsdk.library.wrapper_account.AuthError;
import gsdk.library.wrapper_account.AuthRequestParams;
import gsdk.library.wrapper_account.FacebookAuthenticator;
import gsdk.library.wrapper_account.FacebookLoginApi;
import gsdk.library.wrapper_account.KakaoAuthenticator;
import gsdk.library.wrapper_account.KakaoLoginApi;
import gsdk.library.wrapper_account.LineAuthApi;
import gsdk.library.wrapper_account.LineAuthenticator;
import gsdk.library.wrapper_account.TwitterAuthApi;
import gsdk.library.wrapper_account.TwitterAuthenticator;
import gsdk.library.wrapper_account.VkAuthenticator;
import gsdk.library.wrapper_account.VkLoginApi;

/**
 * The authorize service the login platforms call: the platform's sign-in SDK signs the user in,
 * and AuthAccountManager logs that account in with the passport and the account server. The
 * sign-in screen's answer comes back through the hosting Activity's onActivityResult.
 */
public class AuthorizeServiceImpl implements AuthorizeService {
    /** The request code of Google's sign-in screen. */
    private static final int GOOGLE_SIGN_IN = 9001;
    private Context context;
    /**
     * Google's pending callback: set when its sign-in starts and cleared once its answer is read,
     * so each sign-in is answered at most once.
     */
    private AuthCallback googleResult;
    /**
     * Handlers returned by each platform's authenticator. A new authorize for the same platform
     * replaces the old handler, and a handler is cleared only in onDestroy, not after its result.
     */
    private FacebookLoginApi.AuthResultHandler facebookResult;
    private KakaoLoginApi.AuthResultHandler kakaoResult;
    private TwitterAuthApi.TwitterAuthResultHandler twitterResult;
    private LineAuthApi.LineAuthResultHandler lineResult;
    private VkLoginApi.VkAuthResultHandler vkResult;

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the given one, so an Activity passed in is not
        // held.
        this.context = context.getApplicationContext();
    }

    @Override
    public void authorize(Activity activity, AccountPlatform platform, LoginPlatform.AuthorizeCallback callback, String source) {
        // The short form passes checkBind as false.
        authorize(activity, platform, callback, source, false);
    }

    @Override
    public void authorize(Activity activity, AccountPlatform platform, LoginPlatform.AuthorizeCallback callback, String source, boolean checkBind) {
        // Built before the platform is chosen, so even the unavailable-platform branch reports to
        // the caller through AuthAccountManager's callback.
        AuthCallback authCallback = AuthAccountManager.getInstance().authorizeCallback(activity, platform, adapt(callback), source, checkBind);
        switch (platform) {
            case Facebook:
                // Only the public_profile read permission is requested.
                facebookResult = new FacebookAuthenticator().loginWithReadPermissions(activity, Collections.singletonList("public_profile"), authCallback);
                break;
            case Twitter:
                twitterResult = new TwitterAuthenticator().authorize(activity, authCallback);
                break;
            case Kakao:
                kakaoResult = new KakaoAuthenticator(activity).authorize(activity, authCallback);
                break;
            case Line:
                // The channel id is null when the account config is missing.
                lineResult = new LineAuthenticator(lineChannelId()).authorize(activity, authCallback);
                break;
            case Vk:
                vkResult = new VkAuthenticator().authorize(activity, authCallback);
                break;
            case Google:
                // Google returns no handler object; its answer is matched by request code in
                // onActivityResult, so the callback waits in this field.
                googleResult = authCallback;
                // The id token is requested for googleWebAppId, or for null when there is no
                // config; onActivityResult later passes that token on as access_token.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(config() == null ? null : config().googleWebAppId).build();
                // The given Activity receives the result, so it must pass onActivityResult on to
                // this service.
                activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), GOOGLE_SIGN_IN);
                break;
            case Tiktok:
                authorizeTikTok(activity, authCallback);
                break;
            default:
                // Enum values with no branch fail at once; for example, a platform named X gets
                // "platform X is not available".
                authCallback.onError(new AuthError(platform.getPlatformName(), "platform " + platform.getPlatformName() + " is not available"));
        }
    }

    /** Every platform above signs in through its SDK (its stand-in); TikTok's app is there as its SDK's stand-in. */
    @Override
    public boolean isAppInstalledAndSupportAuthorization(Activity activity, AccountPlatform platform) {
        // The answer depends on neither the platform nor the activity.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked for these five handlers, so every stored handler gets
        // every result.
        if (facebookResult != null) {
            facebookResult.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterResult != null) {
            twitterResult.onActivityResult(requestCode, resultCode, data);
        }
        if (kakaoResult != null) {
            kakaoResult.onActivityResult(requestCode, resultCode, data);
        }
        if (lineResult != null) {
            lineResult.onActivityResult(requestCode, resultCode, data);
        }
        if (vkResult != null) {
            vkResult.onActivityResult(requestCode, resultCode, data);
        }
        // Google's answer is read only for its own request code and only while a sign-in is
        // pending.
        if (requestCode == GOOGLE_SIGN_IN && googleResult != null) {
            AuthCallback callback = googleResult;
            // Cleared before answering, so a callback that starts a new Google sign-in keeps its
            // new callback, and a repeated result is ignored.
            googleResult = null;
            try {
                Bundle bundle = new Bundle();
                // getResult throws ApiException when the sign-in failed; on success the id token
                // travels under access_token.
                bundle.putString("access_token", GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken());
                callback.onSuccess(bundle);
            } catch (ApiException e) {
                // A user cancel becomes the boolean form of AuthError; any other status keeps its
                // code and message.
                callback.onError(e.getStatusCode() == GoogleSignIn.SIGN_IN_CANCELLED ? new AuthError(true) : new AuthError(e.getStatusCode(), e.getMessage()));
            }
        }
    }

    /**
     * Signs in through the TikTok app (TikTokAuth), which answers to TikTokAuthEntryActivity; the
     * answer's authorization code is what the passport and the account server log in with.
     */
    private static void authorizeTikTok(Activity activity, AuthCallback callback) {
        AuthRequestParams params = new AuthRequestParams();
        // Only the basic user info scope is asked for.
        params.scopes = Collections.singleton("user.info.basic");
        params.callerLocalEntry = TikTokAuthEntryActivity.class.getName();
        // TikTok has no stored handler and no branch in onActivityResult; its answer arrives only
        // through this callback.
        TikTokAuth.authorize(TikTokOpenApiFactory.create(activity), params, new AuthCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The code is copied under access_token in the same bundle, the key the Google
                // branch also fills.
                bundle.putString("access_token", bundle.getString("auth_code"));
                callback.onSuccess(bundle);
            }

            @Override
            public void onError(AuthError error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Afterwards, results reaching onActivityResult are dropped, and a pending Google sign-in
        // is never answered.
        facebookResult = null;
        twitterResult = null;
        kakaoResult = null;
        lineResult = null;
        vkResult = null;
        googleResult = null;
    }

    /** The LINE channel of the account channel's config. */
    private static String lineChannelId() {
        TTAccountConfig config = config();
        return config == null ? null : config.lineChannelId;
    }

    /** The account channel's config. */
    private static TTAccountConfig config() {
        // The service registered for ITTAccountService is read as TTAccountService on each call.
        // Its config may be null, and both readers allow for that.
        return ((TTAccountService) ModuleManager.INSTANCE.getService(ITTAccountService.class)).getAccountConfig();
    }

    private static AuthorizeCallbacks.AuthorizeCallback adapt(LoginPlatform.AuthorizeCallback callback) {
        // A callback that is already of the narrower type is returned without a wrapper.
        if (callback instanceof AuthorizeCallbacks.AuthorizeCallback) {
            return (AuthorizeCallbacks.AuthorizeCallback) callback;
        }
        // a caller of the raw passport result (AuthorizeCallback2) stays one
        return callback instanceof LoginPlatform.AuthorizeCallback2 ? new Adapted2(callback) : new Adapted(callback);
    }

    /**
     * Forwards each of the three methods unchanged to the wrapped callback.
     */
    private static class Adapted implements AuthorizeCallbacks.AuthorizeCallback {
        private final LoginPlatform.AuthorizeCallback callback;

        Adapted(LoginPlatform.AuthorizeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse response) {
            callback.onSuccess(response);
        }

        @Override
        public void onFailed(int errorCode, String errorMessage, String logId) {
            callback.onFailed(errorCode, errorMessage, logId);
        }

        @Override
        public void onFailed(int errorCode, String errorMessage, long ttUserId) {
            callback.onFailed(errorCode, errorMessage, ttUserId);
        }
    }

    /**
     * Adds only the AuthorizeCallback2 type, so type checks on the callback still find it; the
     * forwarding comes from Adapted.
     */
    private static class Adapted2 extends Adapted implements AuthorizeCallbacks.AuthorizeCallback2 {
        Adapted2(LoginPlatform.AuthorizeCallback callback) {
            super(callback);
        }
    }
}
