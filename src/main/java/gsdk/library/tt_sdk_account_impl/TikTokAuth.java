/*
 * Starts an authorization through a TikTokOpenApi and sends the response to one pending
 * AuthCallback. authorize and both authorizeWeb overloads store the callback in a static
 * SoftReference, build an Authorization.Request from AuthRequestParams and return whether the API
 * accepted the request. authorizeCallback turns the response into a success bundle or an
 * AuthError. It calls the callback and reports to AuthEventMonitor only while the callback is
 * still held, and it clears the callback on every path, so each callback is answered at most once.
 * If the garbage collector has cleared the reference, the response is dropped without notice.
 */
package gsdk.library.tt_sdk_account_impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;

import gsdk.library.wrapper_account.AuthCallback;
import gsdk.library.wrapper_account.AuthError;
import gsdk.library.wrapper_account.AuthEventMonitor;
import gsdk.library.wrapper_account.AuthRequestParams;

import java.lang.ref.SoftReference;
import java.util.Set;

import org.json.JSONObject;

public class TikTokAuth {

    public static final String TIKTOK = "tiktok";
    /**
     * Holds one flow at a time: a new authorize call replaces any earlier callback, and that
     * earlier callback is never called. The soft reference lets the callback be collected under
     * memory pressure.
     */
    public static SoftReference<AuthCallback> pendingCallback;

    public static final String ERROR_RESPONSE_NULL = "response null";
    public static final String ERROR_INVALID_RESPONSE = "invalid_response";

    public static boolean authorize(TikTokOpenApi tiktokOpenApi, AuthRequestParams params, AuthCallback tiktokCallBack) {
        try {
            // A null API clears any earlier callback and returns false without calling back.
            if (null == tiktokOpenApi) {
                pendingCallback = null;
                return false;
            }
            pendingCallback = new SoftReference<AuthCallback>(tiktokCallBack);
            Authorization.Request request = buildRequest(params);
            // After a false return the callback stays pending until authorizeCallback, notifyError
            // or resetCallBack clears it.
            return tiktokOpenApi.authorize(request);
        } catch (Exception e) {
            pendingCallback = null;
            e.printStackTrace();
            return false;
        }
    }

    public static boolean authorizeWeb(TikTokOpenApi tiktokOpenApi, AuthRequestParams params, Class entryActivity, AuthCallback tiktokCallBack) {
        try {
            if (null == tiktokOpenApi) {
                pendingCallback = null;
                return false;
            }
            pendingCallback = new SoftReference<AuthCallback>(tiktokCallBack);
            Authorization.Request request = buildRequest(params);
            return tiktokOpenApi.authorize(request);
        } catch (Exception e) {
            pendingCallback = null;
            e.printStackTrace();
            return false;
        }
    }

    public static boolean authorizeWeb(TikTokOpenApi tiktokOpenApi, AuthRequestParams params, AuthCallback tiktokCallBack) {
        try {
            if (null == tiktokOpenApi) {
                pendingCallback = null;
                return false;
            }
            pendingCallback = new SoftReference<AuthCallback>(tiktokCallBack);
            Authorization.Request request = buildRequest(params);
            return tiktokOpenApi.authorize(request);
        } catch (Exception e) {
            pendingCallback = null;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies only non-empty fields, so an empty scope set, state or entry leaves the request's
     * default in place. Extras are assigned by reference when they are not null.
     */
    public static Authorization.Request buildRequest(AuthRequestParams params) {
        Authorization.Request request = new Authorization.Request();
        // For example, the scope set {"a","b"} becomes "a,b", in the set's iteration order.
        String scope = joinScopes(params.scopes);
        String optionalScope0 = joinScopes(params.optionalScopes0);
        String optionalScope1 = joinScopes(params.optionalScopes1);
        String callerLocalEntry = params.callerLocalEntry;
        String state = params.state;

        if (!TextUtils.isEmpty(scope)) {
            request.scope = scope;
        }
        if (!TextUtils.isEmpty(optionalScope0)) {
            request.optionalScope0 = optionalScope0;
        }
        if (!TextUtils.isEmpty(optionalScope1)) {
            request.optionalScope1 = optionalScope1;
        }
        if (!TextUtils.isEmpty(state)) {
            request.state = state;
        }
        if (!TextUtils.isEmpty(callerLocalEntry)) {
            request.callerLocalEntry = callerLocalEntry;
        }
        Bundle extras = params.extra;
        if (null != extras) {
            request.extras = extras;
        }
        return request;
    }

    /**
     * Returns null for a null or empty set but "" when every entry is empty, as with {""}.
     * buildRequest's TextUtils.isEmpty check treats both the same way.
     */
    public static String joinScopes(Set<String> scopes) {
        if (scopes == null || scopes.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String scope : scopes) {
            if (TextUtils.isEmpty(scope)) {
                continue;
            }
            sb.append(scope).append(",");
        }
        // Drops the trailing comma, so "a,b," becomes "a,b".
        String authScopes = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        return authScopes;
    }

    /**
     * Error code 0 with an auth code is a success. Code 0 without an auth code, and a null
     * response, fail with Integer.MAX_VALUE. Any other code is passed on as is.
     */
    public static void authorizeCallback(Authorization.Response response) {
        if (null == response) {
            notifyError(Integer.MAX_VALUE, ERROR_RESPONSE_NULL, null);
        } else {
            int errorCode = response.errorCode;
            String errorMsg = response.errorMsg;
            Bundle extras = response.extras;
            switch (errorCode) {
                case 0:
                    String authCode = response.authCode;
                    String state = response.state;
                    String authScopes = response.grantedPermissions;
                    // A zero error code alone is not enough: an empty authCode is reported as
                    // invalid_response.
                    boolean isInvalid = (TextUtils.isEmpty(authCode));
                    if (isInvalid) {
                        notifyError(Integer.MAX_VALUE, ERROR_INVALID_RESPONSE, extras);
                        break;
                    }
                    try {
                        // The success bundle holds auth_code, state and granted_permission, with
                        // the response extras nested under "extras".
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("auth_code", authCode);
                        dataBundle.putString("state", state);
                        dataBundle.putString("granted_permission", authScopes);
                        // add extras
                        dataBundle.putBundle("extras",extras);
                        // The monitor event and onSuccess happen only while the callback is still
                        // held; otherwise the result is dropped.
                        if (pendingCallback != null && pendingCallback.get() != null) {
                            AuthEventMonitor.onPlatformAuthEvent(TIKTOK,
                                    1, null,
                                    null, false, null);
                            pendingCallback.get().onSuccess(dataBundle);
                        }
                        pendingCallback = null;
                    } catch (Exception e) {
                        // Any exception while building the bundle or delivering it is reported as
                        // invalid_response.
                        e.printStackTrace();
                        notifyError(Integer.MAX_VALUE, ERROR_INVALID_RESPONSE, response.extras);
                    }
                    break;
                default:
                    notifyError(errorCode, errorMsg, response.extras);
                    break;
            }
        }
    }

    public static void notifyError(int code, String errorMsg, Bundle extras) {
        if (pendingCallback != null && pendingCallback.get() != null) {
            AuthError error = new AuthError(code, errorMsg);
            // The code -2 is treated as a user cancel: isCancel is set before the error is
            // reported.
            if (-2 == code) {
                error.isCancel = true;
            }
            // Extras are copied key by key into JSON for the monitor event. If a put throws, the
            // JSON stays partly filled and the error is still reported.
            JSONObject extraJSON = new JSONObject();
            if (null != extras) {
                error.extras = extras;
                try {
                    for (String key : extras.keySet()) {
                        extraJSON.put(key, extras.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AuthEventMonitor.onPlatformAuthEvent(TIKTOK,
                    0, error.platformErrorCode,
                    error.platformErrorMsg, error.isCancel, extraJSON);
            pendingCallback.get().onError(error);
        }
        // Cleared whether or not a callback was found, which ends the pending flow.
        pendingCallback = null;
    }

    /**
     * Drops any pending callback, so a later response is ignored and no one is notified.
     */
    public static void resetCallBack() {
        pendingCallback = null;
    }
}
