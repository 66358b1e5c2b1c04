/*
 * Sends each passport call as a form POST to its path and turns the answer into a typed result for
 * the caller's callback. Most calls go through request, which builds the ApiRequest, starts an
 * AccountBaseRequest whose hooks keep the answer's data, and lets a per-call ResultBuilder make
 * the result, stamped with an api number (10007 logout, 10025 SSO login, 10030 e-mail login, and
 * so on). Parameters come from map, which drops null values, merged with optional extras by with.
 * Visitor bind, device login and account cancel instead start their own tasks with the same
 * context.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import gsdk.library.wrapper_utility.StringUtils;

/**
 * The passport's calls, each a request to the passport host (AccountUrls); passwords go encoded
 * (mix_mode 1). The logged-in passport user is the session the server keeps for this app.
 */
public class BDAccountApiImpl implements BdAccountApi, InformationApi {
    /**
     * Application context handed to every AccountBaseRequest and to the visitor bind, device login
     * and cancel tasks.
     */
    private final Context context;

    public BDAccountApiImpl(Context context) {
        this.context = context;
    }

    /** Builds a call's result from its success and the answer's data (empty on failure). */
    interface ResultBuilder<R extends ApiResponse2> {
        /**
         * May throw; request treats a throw as a failure and then calls it again with success
         * false and an empty JSONObject.
         */
        R build(boolean success, JSONObject data) throws Exception;
    }

    /**
     * Each call makes a fresh anonymous request object, so the data it stores belongs to that one
     * call only.
     */
    private <R extends ApiResponse2> void request(String url, Map<String, String> parameters, ApiCallback2<R> callback,
                                                  final ResultBuilder<R> builder) {
        // The Builder copies parameters into its own map, so the request does not hold the
        // caller's map.
        ApiRequest request = new ApiRequest.Builder().url(url).parameters(parameters).post();
        new AccountBaseRequest<R>(context, request, callback) {
            // Starts as an empty object so the builders read an empty JSONObject, never null, when
            // no answer data was stored; optString then yields its fallback.
            private JSONObject data = new JSONObject();

            // Both hooks store the answer's data the same way, so buildResult reads whatever data
            // was stored last.
            @Override
            public void parseResponse(JSONObject data, JSONObject response) {
                this.data = data;
            }

            @Override
            public void handleResponse(JSONObject data, JSONObject response) {
                this.data = data;
            }

            @Override
            public R buildResult(boolean success, ApiResponse3 response) {
                R result;
                // A builder exception, such as one thrown while parsing the user, turns the call
                // into a failure: success becomes false and the result is rebuilt below.
                try {
                    result = builder.build(success, data);
                } catch (Exception e) {
                    success = false;
                    result = null;
                }
                // Rebuilds with success false and empty data, so success-only parsing is skipped;
                // if even this throws, buildResult returns null.
                if (result == null) {
                    try {
                        result = builder.build(false, new JSONObject());
                    } catch (Exception e) {
                        return null;
                    }
                }
                // Set here rather than trusted from the builder, so the flag also reflects a
                // failure caused by a builder exception.
                result.success = success;
                // The server's error code and message are copied only on failure; on success error
                // stays 0.
                if (!success) {
                    result.error = response.mError;
                    result.errorMsg = response.mErrorMsg;
                }
                // The answer's data is attached even on failure, so callers can still read it.
                result.result = data;
                return result;
            }
        }.start();
    }

    /**
     * Pairs alternating key and value arguments into a mutable HashMap, skipping pairs whose value
     * is null: map("email", "a@b", "captcha", null) gives {email=a@b}, and map() gives an empty
     * map.
     */
    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Adds extra into map and returns the same map; an extra entry overrides an equal key
     * (platform=x plus extra platform=y gives y), and a null extra changes nothing.
     */
    private static Map<String, String> with(Map<String, String> map, Map<String, String> extra) {
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    /**
     * Fills the user and profile_key only on success and returns the very object it was given,
     * which is why callers can cast the result back to QuickLoginResponse or SwitchAuthResult.
     */
    private static ProfileResponse profile(boolean success, JSONObject data, ProfileResponse response) throws Exception {
        if (success) {
            response.userInfo = UserParser.Default.parseUser(data, null);
            response.profileKey = data.optString("profile_key", null);
        }
        return response;
    }

    @Override
    public void logout(String scene, Map<String, String> extra, ApiCallback2<SessionKeyResponse> callback) {
        // The scene goes as logout_from; the answer's session_key, or null, lands in the
        // SessionKeyResponse.
        request(AccountUrls.SsoUrls.getUserLogoutUrl(), with(map("logout_from", scene), extra), callback, (success, data) -> {
            SessionKeyResponse response = new SessionKeyResponse(success, 10007);
            response.sessionKey = data.optString("session_key", null);
            return response;
        });
    }

    @Override
    public void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, long expireIn,
                                        Map<String, String> extra, ApiCallback<ProfileResponse> callback) {
        // expireIn is sent as its decimal string, e.g. 3600 becomes "3600"; SSO login, bind and
        // profile lookup differ only in path and api number (10025, 10026, 10027).
        request(AccountUrls.SsoUrls.getSsoCallbackUrl(), with(map("platform", platform, "access_token", accessToken,
                "expires_in", String.valueOf(expireIn)), extra), callback,
                (success, data) -> profile(success, data, new ProfileResponse(success, 10025)));
    }

    @Override
    public void quickAuthLoginOnly(String token, String netType, Map<String, String> extra, QuickLoginCallback callback) {
        // Login-only and login differ only in path and api number (10050, 10051); both parse the
        // user through profile.
        request(AccountUrls.PassportPaths.getQuickAuthLoginOnlyPath(), with(map("token", token, "net_type", netType), extra),
                callback, (success, data) -> (QuickLoginResponse) profile(success, data, new QuickLoginResponse(success, 10050)));
    }

    @Override
    public void quickAuthlogin(String token, String netType, Map<String, String> extra, QuickLoginCallback callback) {
        request(AccountUrls.PassportPaths.getQuickAuthLoginPath(), with(map("token", token, "net_type", netType), extra),
                callback, (success, data) -> (QuickLoginResponse) profile(success, data, new QuickLoginResponse(success, 10051)));
    }

    @Override
    public void oneBindMobile(String token, String netType, String url, int type, Map<String, String> extra,
                              BindMobileCallback callback) {
        // A null or empty url falls back to the V1 one-bind path.
        request(TextUtils.isEmpty(url) ? AccountUrls.PassportPaths.getOneBindMobileV1() : url,
                with(map("token", token, "net_type", netType, "type", String.valueOf(type)), extra), callback,
                (success, data) -> {
                    ApiResponse<BindMobileResult> response = new ApiResponse<>(success, 10052);
                    // mobileObj is set on success and failure alike; mobile is null when data
                    // lacks the key.
                    response.mobileObj = new BindMobileResult();
                    response.mobileObj.mobile = data.optString("mobile", null);
                    return response;
                });
    }

    @Override
    public void oneForceBindLogin(String token, String netType, String bindKey, int bindType, ForceBindCallback callback) {
        // This carrier call takes no extra map, and a null bindKey leaves bind_key out of the
        // form.
        request(AccountUrls.PassportPaths.getOneBindMobileV2(), map("token", token, "net_type", netType,
                "bind_type", String.valueOf(bindType), "bind_key", bindKey), callback, (success, data) -> {
                    ApiResponse<ForceBindResult> response = new ApiResponse<>(success, 10053);
                    response.mobileObj = new ForceBindResult();
                    response.mobileObj.mobile = data.optString("mobile", null);
                    return response;
                });
    }

    @Override
    public void ssoWithAccessTokenBind(Context context, String platform, String accessToken, long expireIn,
                                       Map<String, String> extra, ApiCallback<ProfileResponse> callback) {
        request(AccountUrls.SsoUrls.getSsoCallbackBind(), with(map("platform", platform, "access_token", accessToken,
                "expires_in", String.valueOf(expireIn)), extra), callback,
                (success, data) -> profile(success, data, new ProfileResponse(success, 10026)));
    }

    @Override
    public void getOauthProfileByAccessToken(Context context, String platform, String accessToken, long expireIn,
                                             Map<String, String> extra, ApiCallback<ProfileResponse> callback) {
        request(AccountUrls.SsoUrls.getSsoOnlyLoginUrl(), with(map("platform", platform, "access_token", accessToken,
                "expires_in", String.valueOf(expireIn)), extra), callback,
                (success, data) -> profile(success, data, new ProfileResponse(success, 10027)));
    }

    @Override
    public void bindVisitorAccount(ApiCallback3 callback) {
        VisitorBindTask.bindVisitorAccount(context, callback).start();
    }

    @Override
    public void loginWithEmail(String email, String password, String captcha, MobileLoginApiCallback callback) {
        // The password is sent encoded with mix_mode 1; a null captcha leaves the captcha field
        // out.
        request(AccountUrls.PassportPaths.getEmailLogin(), map("email", email, "password",
                StringUtils.encodePassword(password), "mix_mode", "1", "captcha", captcha), callback, (success, data) -> {
            ApiResponse<MobileLoginInfo> response = new ApiResponse<>(success, 10030);
            // Only a successful login gets a MobileLoginInfo, so mobileObj is null on failure.
            if (success) {
                response.mobileObj = new MobileLoginInfo();
                response.mobileObj.userInfo = UserParser.Default.parseUser(data, null);
            }
            return response;
        });
    }

    @Override
    public void emailSendCode(String email, String captcha, String password, int type, int emailLogicType, String nextUrl,
                              Map<String, String> extra, SendCodeApiCallback callback) {
        // Numeric options are sent as decimal strings and the password is encoded with mix_mode 1;
        // the result parses no fields, so callers read the answer from result.
        request(AccountUrls.PassportPaths.getEmailSendCode(), with(map("email", email, "captcha", captcha,
                "password", StringUtils.encodePassword(password), "mix_mode", "1", "type", String.valueOf(type),
                "email_logic_type", String.valueOf(emailLogicType), "next", nextUrl), extra), callback,
                (success, data) -> new ApiResponse<SendCodeResponse>(success, 10031));
    }

    @Override
    public void emailRegisterVerify(String email, String code, int type, Map<String, String> extra, String captcha,
                                    RegisterApiCallback callback) {
        request(AccountUrls.PassportPaths.getEmailRegisterVerifyPath(), with(map("email", email, "code", code,
                "type", String.valueOf(type), "mix_mode", "1", "captcha", captcha), extra), callback,
                (success, data) -> new ApiResponse<RegisterResponse>(success, 10032));
    }

    @Override
    public void emailCheckCode(String email, String code, int type, String captcha, Map<String, String> extra,
                               CheckCodeApiCallback callback) {
        request(AccountUrls.PassportPaths.getEmailCheckCode(), with(map("email", email, "code", code,
                "type", String.valueOf(type), "captcha", captcha), extra), callback, (success, data) -> {
            CheckCodeResponse response = new CheckCodeResponse(success, 10033);
            // ticket is null when the answer lacks it.
            response.ticket = data.optString("ticket", null);
            return response;
        });
    }

    @Override
    public void emailTicketResetPassword(String password, String ticket, String captcha, Map<String, String> extra,
                                         TicketResetPasswordCallback callback) {
        // The new password is encoded as in login; the result parses nothing from data.
        request(AccountUrls.PassportPaths.getEmailTicketResetPassword(), with(map("password",
                StringUtils.encodePassword(password), "mix_mode", "1", "ticket", ticket, "captcha", captcha), extra),
                callback, (success, data) -> new ResetPasswordResponse(success, 10034));
    }

    @Override
    public void switchAuth(String userId, SwitchAuthCallback callback) {
        request(AccountUrls.PassportPaths.getSwitchAuthPath(), map("to_user_id", userId), callback,
                (success, data) -> {
                    SwitchAuthResult result = new SwitchAuthResult(success, 10035);
                    return (SwitchAuthResult) profile(success, data, result);
                });
    }

    @Override
    public void checkVisitorUpgrade(Map<String, String> visitorInfo, ApiCallback<VisitorUpgradeResponse> callback) {
        // with(map(), visitorInfo) copies visitorInfo into a fresh map, so the caller's map is not
        // changed; a null visitorInfo posts an empty form.
        request(AccountUrls.PassportPaths.getCheckVisitorUpgradePath(), with(map(), visitorInfo), callback,
                (success, data) -> {
                    VisitorUpgradeResponse response = new VisitorUpgradeResponse(success, 10036);
                    // optBoolean gives false when is_visitor is absent, including after a failure
                    // with empty data.
                    response.isVisitor = data.optBoolean("is_visitor");
                    return response;
                });
    }

    @Override
    public void userDeviceLogin(AsyncTask2 callback) {
        // Builds the device-login task with this context and callback and starts it at once.
        UserDeviceLogin.userDeviceLogin(context, callback).start();
    }

    @Override
    public void cancelDo(boolean alwaysSuccess, ResponseCallback callback) {
        // alwaysSuccess is handed to the cancel task, which is started immediately.
        PassportCancelRequest.cancelDo(context, alwaysSuccess, callback).start();
    }
}
