/*
 * Builds absolute endpoint URLs for the account and SSO HTTP APIs by joining a scheme, the host
 * from AppContext.getConfig() and a fixed path constant. Each nested class pairs path constants
 * with one getter per endpoint. Every such getter goes, directly or through another getter, to a
 * single builder: getPath in PassportPaths or buildUrl in SsoUrls. The builder picks the
 * plain-HTTP scheme only when AppContext.getProjectMode() is non-null and reports project mode,
 * and HTTPS otherwise. Mode and host are read again on each call, so a change to either shows up
 * in the next URL. Only the SsoUrls overloads taking platform or token arguments add query
 * strings.
 */
package gsdk.library.wrapper_account;

import android.net.Uri;

public class AccountUrls {
    
    /**
     * Holds the passport endpoint paths and their URL getters as static members, so nothing here
     * needs an instance. Most paths start with /passport/ and a few sit under /2/ or /user/. Each
     * path is appended unchanged after the host.
     */
    public static class PassportPaths {
        public static final String AVAILABLE_WAYS_PATH = "/passport/auth/available_ways/";
        public static final String CAN_DEVICE_ONE_LOGIN_PATH = "/passport/device/can_one_login/";
        public static final String AUTH_PATH = "/passport/auth/authorize/";
        public static final String BIND_LOGIN = "/passport/mobile/bind_login/";
        public static final String CANCEL_CLOSE_ACCOUNT = "/passport/cancel/login/";
        public static final String CANCEL_DO = "/passport/cancel/do/";
        public static final String CANCEL_INDEX = "/passport/cancel/index/";
        public static final String CANCEL_POST = "/passport/cancel/post/";
        public static final String CAN_AWEME_QUICK_LOGIN_PATH = "/passport/can_aweme_quick_login/";
        public static final String CHECK_CODE = "/passport/mobile/check_code/";
        public static final String CHECK_ENV_PATH = "/passport/safe/check_env/v1/";
        public static final String CHECK_MOBILE_UNUSABLE_PATH = "/passport/mobile/check_unusable/";
        public static final String CHECK_TV_QRCONNECT = "/passport/related_login/check_qrconnect/";
        /**
         * Sits under /2/user/ rather than /passport/. getPath treats it like any other path, so
         * only this string decides where the request goes.
         */
        public static final String CHECK_USER_NAME = "/2/user/check_name/";
        public static final String DEL_DEVICE_PATH = "/passport/safe/login_device/del/";
        public static final String DEVICES_LIST_PATH = "/passport/safe/login_device/list/";
        public static final String EMAIL_CHECK_CODE = "/passport/email/check_code/";
        /**
         * Ends without a trailing slash, unlike most paths here. getPath appends it verbatim, so
         * the built URL also ends in check_email_registered with no slash.
         */
        public static final String EMAIL_CHECK_REGISTER_PATH = "/passport/user/check_email_registered";
        public static final String EMAIL_LOGIN_PATH_NEW = "/passport/email/login/";
        public static final String EMAIL_REGISTER_PATH_NEW = "/passport/email/register/v2/";
        public static final String EMAIL_REGISTER_VERIFY_LOGIN_PATH = "/passport/email/register_verify_login/";
        public static final String EMAIL_REGISTER_VERIFY_PATH = "/passport/email/register_verify/";
        public static final String EMAIL_SEND_CODE_PATH = "/passport/email/send_code/";
        public static final String GENERATE_USER_INFO_TICKET_PATH = "/passport/mobile/generate_user_info_ticket/";
        public static final String GET_TV_QRCODE = "/passport/related_login/get_qrcode/";
        public static final String MASK_MOBILE_ONE_LOGIN_PATH = "/passport/auth/mask_mobile_one_login/";
        public static final String MOBILE_AUTH_PATH = "/passport/mobile/authorize/";
        public static final String MOBILE_CHECK_PATH = "/passport/mobile/check/";
        public static final String ONE_LOGIN_PATH = "/passport/one_login/";
        public static final String PWD_CHECK_PATH = "/passport/password/check/";
        public static final String PWD_UPDATE_PATH = "/passport/password/update/";
        public static final String QUICK_AUTH_LOGIN_CONTINUE_PATH = "/passport/auth/one_login_continue/";
        public static final String QUICK_AUTH_LOGIN_ONLY_PATH = "/passport/auth/one_login_only/";
        public static final String QUICK_AUTH_LOGIN_PATH = "/passport/auth/one_login/";
        public static final String SET_PASS_PATH = "/passport/password/set/";
        public static final String SHARE_LOGIN_PATH = "/passport/share_login/";
        public static final String SMS_AUTH_PATH = "/passport/sms/authorize/";
        public static final String SWITCH_AUTH_PATH = "/passport/account/switch/";
        public static final String TICKET_RESET_PASSOWRD = "/passport/password/reset_by_ticket/";
        public static final String USER_BIND_MOBILE_V1_PATH_NEW = "/passport/mobile/bind/v1/";
        public static final String USER_BIND_MOBILE_V2_PATH_NEW = "/passport/mobile/bind/v2/";
        public static final String USER_CHANGE_MOBILE_PATH_NEW = "/passport/mobile/change/v1/";
        public static final String USER_CHANGE_PASSWORD_PATH_NEW = "/passport/password/change/";
        public static final String USER_LOGIN_PATH = "/passport/mobile/login/";
        public static final String USER_ONE_BIND_MOBILE_V1_PATH = "/passport/auth/one_bind_mobile/";
        public static final String USER_ONE_BIND_MOBILE_V2_PATH = "/passport/auth/one_bind_mobile/v2/";
        public static final String USER_PWD_LOGIN_PATH = "/passport/user/login/";
        public static final String USER_PWD_REGISTER_PATH = "/passport/username/register/";
        public static final String USER_QUICK_LOGIN_CONTINUE_PAH = "/passport/mobile/sms_login_continue/";
        public static final String USER_QUICK_LOGIN_ONLY_PAH = "/passport/mobile/sms_login_only/";
        public static final String USER_QUICK_LOGIN_PAH = "/passport/mobile/sms_login/";
        public static final String USER_REGISTER_PATH = "/passport/mobile/register/";
        public static final String USER_RESET_PASSWORD_PATH_NEW = "/passport/password/reset/";
        public static final String USER_SEND_CODE_PATH = "/passport/mobile/send_code/v1/";
        public static final String USER_SEN_VOICO_CODE_PATH = "/passport/mobile/send_voice_code/";
        public static final String USER_UNBIND_MOBILE_PATH_NEW = "/passport/mobile/unbind/";
        public static final String VALIDATE_SMS_CODE_PATH = "/passport/mobile/validate_code/v1/";
        public static final String EMAIL_RESET_PASSWORD = "/passport/password/reset_by_email_ticket/";
        public static final String SWITCH_TICKET = "/passport/auth/switch_ticket/";
        public static final String AFTER_REGISTER_LOGIN_BY_TICKET_PATH = "/passport/mobile/login_by_ticket/";
        /**
         * Like EMAIL_CHECK_REGISTER_PATH, this has no trailing slash, and
         * getCheckMobileRegisteredPath adds none when it builds the URL.
         */
        public static final String CHECK_MOBILE_REGISTERED_PATH = "/passport/user/check_mobile_registered";

        /**
         * Unlike the other VCD constants below it, this one is under /user/vcd/ instead of
         * /passport/vcd/.
         */
        public static final String VCD_AUTHORIZE = "/user/vcd/authorize/";
        public static final String VCD_SWITCH_ACCOUNT = "/passport/vcd/switch_account/";
        public static final String VCD_GET_LOGIN_TICKET = "/passport/vcd/get_login_ticket/";
        public static final String VCD_GET_AUTH_ACCOUNT = "/passport/vcd/get_auth_account/";
        public static final String VCD_GET_USER_INFO_BY_TICKET = "/passport/vcd/get_user_info_by_ticket/";
        public static final String VCD_LOGIN_BY_TICKET = "/passport/vcd/login_by_ticket/";

        /**
         * No getter in this class passes this path to getPath. getTokenBeatHost supplies only
         * scheme plus host, so appending this path to its result gives the same string that
         * getPath(TOKEN_BEAT_PATH) would.
         */
        public static final String TOKEN_BEAT_PATH = "/passport/token/beat/v2/";

        public static final String EMAIL_CODE_VERIFY_PATH = "/passport/app/email/register/code_verify/";
        public static final String EMAIL_TICKET_REGISTER_PATH = "/passport/app/email/register/ticket_register/";
        public static final String REFRESH_CAPTCHA_PATH = "/passport/mobile/refresh_captcha/";

        public static final String ACCOUNT_AUTHORIZE_PATH = "/passport/account/authorize/";
        public static final String GET_QRCODE_PATH = "/passport/mobile/get_qrcode/";
        public static final String CHECK_QRCONNECT_PATH = "/passport/mobile/check_qrconnect/";
        public static final String SCAN_QRCODE_PATH = "/passport/mobile/scan_qrcode/";
        public static final String CONFIRM_QRCODE_PATH = "/passport/mobile/confirm_qrcode/";
        public static final String DEVICE_LOGIN_INFO_PATH = "/passport/device/login_info/";
        public static final String DEVICE_ONE_LOGIN_CONTINUE_PATH = "/passport/device/one_login_continue/";
        public static final String DEVICE_ONE_LOGIN_PATH = "/passport/device/one_login/";
        public static final String LOGIN_BY_TICKET_PATH = "/passport/auth/one_login_by_ticket/";
        public static final String ACCOUNT_REMOVE_PATH = "/passport/account/remove/";

        public static final String AUTH_TICKET_PATH = "/passport/auth/auth_get_ticket/";
        public static final String USER_DEVICE_LOGIN_PATH = "/passport/user/device_login/";
        public static final String BIND_VISITOR_ACCOUNT_PATH = "/passport/user/bind_visitor_account/";
        public static final String PASSWORD_HAS_SET_BY_MOBILE_PATH = "/passport/password/has_set_by_mobile/";
        public static final String SHARK_SAFE_VERIFY_PATH = "/passport/shark/safe_verify/";

        public static final String EMAIL_BIND_PATH = "/passport/email/bind/";
        public static final String BIND_EMAIL_FOR_DEVICE_LOGIN_PATH = "/passport/email/bind_email_for_device_login/";
        public static final String EMAIL_VERIFY_PATH = "/passport/email/verify/";
        public static final String LOGOUT_OTHERS_PATH = "/passport/account/logout_others/";
        public static final String VERIFY_ACCOUNT_PASSWORD_PATH = "/passport/account/verify/";
        /**
         * Unlike the other fields, these two schemes are non-final public statics, so any code may
         * reassign them. getPath and getTokenBeatHost read them on every call, so a new value
         * applies to each URL built afterwards. SsoUrls keeps its own final copies, which such a
         * change does not touch.
         */
        public static String PROJECT_MODE_SCHEME = "http://";
        public static String SCHEME = "https://";
        public static final String CHECK_VISITOR_UPGRADED_PATH = "/passport/user/check_visitor_upgraded/";

        /**
         * Looks up the host from the shared AppContext config on every call instead of caching it,
         * so the config current at call time decides the host. The returned string is concatenated
         * as is, and a null would become the text null.
         */
        public static String host() {
            return AppContext.getConfig().host();
        }

        public static String getPath(String str) {
            ProjectMode projectMode = AppContext.getProjectMode();
            if (projectMode == null || !projectMode.isProjectMode()) {
                return SCHEME + host() + str;
            } else {
                return PROJECT_MODE_SCHEME + host() + str;
            }
        }

        public static String getTokenBeatHost() {
            ProjectMode projectMode = AppContext.getProjectMode();
            if (projectMode == null || !projectMode.isProjectMode()) {
                return SCHEME + host();
            } else {
                return PROJECT_MODE_SCHEME + host();
            }
        }

        /**
         * From here on, each getter is a one-line wrapper that passes its constant to getPath, so
         * every call reads mode and host again and returns a freshly built string.
         */
        public static String getUserRefreshCaptcha() {
            return getPath(REFRESH_CAPTCHA_PATH);
        }

        public static String getSwitchTicket() {
            return getPath(SWITCH_TICKET);
        }

        public static String getUserSendCode() {
            return getPath(USER_SEND_CODE_PATH);
        }

        public static String getUserRegister() {
            return getPath(USER_REGISTER_PATH);
        }

        public static String getUserLogin() {
            return getPath(USER_LOGIN_PATH);
        }

        public static String getEmailLogin() {
            return getPath(EMAIL_LOGIN_PATH_NEW);
        }

        public static String getEmailRegister() {
            return getPath(EMAIL_REGISTER_PATH_NEW);
        }

        public static String getUserQuickLogin() {
            return getPath(USER_QUICK_LOGIN_PAH);
        }

        public static String getUserQuickOnlyLogin() {
            return getPath(USER_QUICK_LOGIN_ONLY_PAH);
        }

        public static String getUserQuickContinueLogin() {
            return getPath(USER_QUICK_LOGIN_CONTINUE_PAH);
        }

        public static String getUserResetPassword() {
            return getPath(USER_RESET_PASSWORD_PATH_NEW);
        }

        public static String join(String hostScheme, String hostName, String path) {
            return hostScheme + hostName + path;
        }

        public static String getCheckCode() {
            return getPath(CHECK_CODE);
        }

        public static String getTicketResetPassowrd() {
            return getPath(TICKET_RESET_PASSOWRD);
        }

        public static String getEmailCheckCode() {
            return getPath(EMAIL_CHECK_CODE);
        }

        public static String getEmailTicketResetPassword() {return getPath(EMAIL_RESET_PASSWORD);}

        public static String getEmailSendCode() {
            return getPath(EMAIL_SEND_CODE_PATH);
        }

        public static String getEmailRegisterVerifyPath() {
            return getPath(EMAIL_REGISTER_VERIFY_PATH);
        }

        public static String getEmailRegisterVerifyLoginPath() {
            return getPath(EMAIL_REGISTER_VERIFY_LOGIN_PATH);
        }

        public static String getEmailCheckRegisterPath() {
            return getPath(EMAIL_CHECK_REGISTER_PATH);
        }

        public static String getUserChangePassword() {
            return getPath(USER_CHANGE_PASSWORD_PATH_NEW);
        }

        public static String getUserBindMobileV2() {
            return getPath(USER_BIND_MOBILE_V2_PATH_NEW);
        }

        public static String getUserBindMobileV1() {
            return getPath(USER_BIND_MOBILE_V1_PATH_NEW);
        }

        public static String getUserUnbindMobile() {
            return getPath(USER_UNBIND_MOBILE_PATH_NEW);
        }

        public static String getUserChangeMobile() {
            return getPath(USER_CHANGE_MOBILE_PATH_NEW);
        }

        public static String getSetPass() {
            return getPath(SET_PASS_PATH);
        }

        public static String getCheckUserName() {
            return getPath(CHECK_USER_NAME);
        }

        public static String getCancelPost() {
            return getPath(CANCEL_POST);
        }

        public static String getCancelDo() {
            return getPath(CANCEL_DO);
        }

        public static String getCancelIndex() {
            return getPath(CANCEL_INDEX);
        }

        /**
         * Builds from VALIDATE_SMS_CODE_PATH, a route separate from CHECK_CODE, which getCheckCode
         * uses.
         */
        public static String getValidateCodePath() {
            return getPath(VALIDATE_SMS_CODE_PATH);
        }
        // 账号密码登陆
        public static String getUserPasswordLogin() {
            return getPath(USER_PWD_LOGIN_PATH);
        }
        // 账号密码注册
        public static String getUserPasswordRegister() {
            return getPath(USER_PWD_REGISTER_PATH);
        }



        public static String getMobileCheckPath() {
            return getPath(MOBILE_CHECK_PATH);
        }


        public static String getVoiceCodePath() {
            return getPath(USER_SEN_VOICO_CODE_PATH);
        }

        /**
         * Named for merge auth but built from AUTH_PATH, which is /passport/auth/authorize/.
         */
        public static String getMergeAuthPath() {
            return getPath(AUTH_PATH);
        }

        public static String getSMSAuthPath() {
            return getPath(SMS_AUTH_PATH);
        }

        public static String getMobileAuthPath() {
            return getPath(MOBILE_AUTH_PATH);
        }

        /**
         * Despite the Host suffix, this returns the full switch URL, identical to
         * getSwitchAuthPath(). Both read SWITCH_AUTH_PATH, unlike getTokenBeatHost, which leaves
         * out the path.
         */
        public static String getSwitchAuthHost() {
            return getPath(SWITCH_AUTH_PATH);
        }

        public static String getSwitchAuthPath() {
            return getPath(SWITCH_AUTH_PATH);
        }

        /**
         * Maps to CANCEL_CLOSE_ACCOUNT, whose path is /passport/cancel/login/, not to the
         * CANCEL_POST, CANCEL_DO or CANCEL_INDEX routes.
         */
        public static String getCancelCLoseAccountPath(){
            return getPath(CANCEL_CLOSE_ACCOUNT);
        }

        /**
         * The TV QR code getters use the /passport/related_login/ routes. These are distinct from
         * getQRCodePath and getQRCodeStatusPath, which use /passport/mobile/.
         */
        public static String getTVQrcodePath(){
            return getPath(GET_TV_QRCODE);
        }

        public static String getTVCheckQrconnectPath(){
            return getPath(CHECK_TV_QRCONNECT);
        }

        public static String getDeviceListPath() {
            return getPath(DEVICES_LIST_PATH);
        }

        public static String getDelDevicePath() {
            return getPath(DEL_DEVICE_PATH);
        }

        public static String getCheckEnvPath(){
            return getPath(CHECK_ENV_PATH);
        }

        public static String getPwdCheckPath() {
            return getPath(PWD_CHECK_PATH);
        }

        public static String getUpdatePwdPath() {
            return getPath(PWD_UPDATE_PATH);
        }

        public static String getAuthTicketPath() {
            return getPath(AUTH_TICKET_PATH);
        }

        /**
         * Uses LOGIN_BY_TICKET_PATH (/passport/auth/one_login_by_ticket/), not
         * AFTER_REGISTER_LOGIN_BY_TICKET_PATH, which getAfterRegisterLoginByTicketPath builds
         * under /passport/mobile/.
         */
        public static String getLoginByTicketPath() {
            return getPath(LOGIN_BY_TICKET_PATH);
        }

        public static String getQuickAuthLoginPath() {
            return getPath(QUICK_AUTH_LOGIN_PATH);
        }

        public static String getQuickAuthLoginOnlyPath() {
            return getPath(QUICK_AUTH_LOGIN_ONLY_PATH);
        }

        public static String getQuickAuthLoginContinuePath() {
            return getPath(QUICK_AUTH_LOGIN_CONTINUE_PATH);
        }

        public static String getMaskMobileOneLoginPath() {
            return getPath(MASK_MOBILE_ONE_LOGIN_PATH);
        }

        public static String getOneBindMobileV1() {
            return getPath(USER_ONE_BIND_MOBILE_V1_PATH);
        }

        public static String getOneBindMobileV2() {
            return getPath(USER_ONE_BIND_MOBILE_V2_PATH);
        }

        public static String getBindLogin() {
            return getPath(BIND_LOGIN);
        }

        public static String getQRCodePath() {
            return getPath(GET_QRCODE_PATH);
        }

        /**
         * The getter name does not match its constant: it reads CHECK_QRCONNECT_PATH, so trace
         * this endpoint by the constant.
         */
        public static String getQRCodeStatusPath() {
            return getPath(CHECK_QRCONNECT_PATH);
        }


        /**
         * Reads SCAN_QRCODE_PATH. The getter below, getAuthorizeQRCodeToLoginPath, reads
         * CONFIRM_QRCODE_PATH.
         */
        public static String getAuthorizeScanQRCodePath() {
            return getPath(SCAN_QRCODE_PATH);
        }

        public static String getAuthorizeQRCodeToLoginPath() {
            return getPath(CONFIRM_QRCODE_PATH);
        }

        public static String getDeviceLoginInfoPath() {
            return getPath(DEVICE_LOGIN_INFO_PATH);
        }

        public static String getLogoutOthersPath() {
            return getPath(LOGOUT_OTHERS_PATH);
        }

        public static String getCheckMobileUnusablePath() {
            return getPath(CHECK_MOBILE_UNUSABLE_PATH);
        }

        public static String getAvailableWaysPath() {
            return getPath(AVAILABLE_WAYS_PATH);
        }

        public static String getVerifyAccountPasswordPath() {
            return getPath(VERIFY_ACCOUNT_PASSWORD_PATH);
        }

        public static String getGenerateUserInfoTicketPath() {
            return getPath(GENERATE_USER_INFO_TICKET_PATH);
        }

        public static String getAfterRegisterLoginByTicketPath() {
            return getPath(AFTER_REGISTER_LOGIN_BY_TICKET_PATH);
        }

        public static String getCheckMobileRegisteredPath() {
            return getPath(CHECK_MOBILE_REGISTERED_PATH);
        }

        public static String getVcdSwitchAccountPath() {
            return getPath(VCD_SWITCH_ACCOUNT);
        }

        public static String getVcdLoginTicketPath() {
            return getPath(VCD_GET_LOGIN_TICKET);
        }

        public static String getVcdGetAuthAccountPath() {
            return getPath(VCD_GET_AUTH_ACCOUNT);
        }

        public static String getVcdGetUserInfoByTicketPath() {
            return getPath(VCD_GET_USER_INFO_BY_TICKET);
        }

        /**
         * VCD_AUTHORIZE lives under /user/vcd/, so this URL falls outside the /passport tree even
         * though it is built the same way.
         */
        public static String getVcdAuthorizePath() {
            return getPath(VCD_AUTHORIZE);
        }

        public static String getVcdLoginByTicketPath() {
            return getPath(VCD_LOGIN_BY_TICKET);
        }

        public static String getCanAwemeQuickLoginPath() {
            return getPath(CAN_AWEME_QUICK_LOGIN_PATH);
        }

        public static String getCanDeviceOneLoginPath() {
            return getPath(CAN_DEVICE_ONE_LOGIN_PATH);
        }

        public static String getDeviceOneLoginContinuePath() {
            return getPath(DEVICE_ONE_LOGIN_CONTINUE_PATH);
        }

        public static String getDeviceOneLoginPath() {
            return getPath(DEVICE_ONE_LOGIN_PATH);
        }

        public static String getAccountAuthorizePath() {
            return getPath(ACCOUNT_AUTHORIZE_PATH);
        }

        public static String getAccountRemovePath() {
            return getPath(ACCOUNT_REMOVE_PATH);
        }

        public static String getUserDeviceLogin() {
            return getPath(USER_DEVICE_LOGIN_PATH);
        }

        public static String getBindVisitorAccount() {
            return getPath(BIND_VISITOR_ACCOUNT_PATH);
        }

        public static String getPasswordHasSetByMobilePath() {
            return getPath(PASSWORD_HAS_SET_BY_MOBILE_PATH);
        }

        public static String getSharkSafeVerifyPath() {
            return getPath(SHARK_SAFE_VERIFY_PATH);
        }

        public static String getEmailBindPath() {
            return getPath(EMAIL_BIND_PATH);
        }

        public static String getBindEmailForDeviceLoginPath() {
            return getPath(BIND_EMAIL_FOR_DEVICE_LOGIN_PATH);
        }

        public static String getEmailVerifyPath() {
            return getPath(EMAIL_VERIFY_PATH);
        }

        public static String getEmailRegisterCodeVerifyPath() {
            return getPath(EMAIL_CODE_VERIFY_PATH);
        }

        public static String getEmailTicketRegisterPath() {
            return getPath(EMAIL_TICKET_REGISTER_PATH);
        }
        /**
         * Last PassportPaths getter. A new endpoint added as a path constant plus a getPath
         * wrapper gets the same scheme and host rule.
         */
        public static String getCheckVisitorUpgradePath() {
            return getPath(CHECK_VISITOR_UPGRADED_PATH);
        }
    }

    // totally sso uri.
    public static class SsoUrls {
        /**
         * Final, unlike the PassportPaths schemes, so SSO URLs always use these literal schemes
         * whatever is assigned there.
         */
        public static final String PROJECT_MODE_SCHEME = "http://";
        public static final String SCHEME = "https://";

        /**
         * SSO paths follow the same leading-slash rule as PassportPaths. Most sit under
         * /passport/, while LOGIN_CONTINUE_PATH, USER_INFO_PATH and USER_LOGOUT_V2_PATH sit under
         * /2/.
         */
        public static final String ACCOUNT_INFO_PATH = "/passport/account/info/";

        public static final String ACCOUNT_INFO_V2_PATH = "/passport/account/info/v2/";

        public static final String BIND_PATH = "/passport/auth/bind/";

        public static final String BIND_WITH_MOBILE_AUTHORIZE_PATH = "/passport/auth/bind_with_mobile_authorize/";

        public static final String BIND_WITH_MOBILE_LOGIN_PATH = "/passport/auth/bind_with_mobile_login/";

        public static final String BIND_WITH_MOBILE_PATH = "/passport/auth/bind_with_mobile/";

        public static final String LOGIN_CONTINUE_PATH = "/2/auth/login_continue/";

        public static final String LOGIN_PATH = "/passport/auth/login/";

        public static final String CHAIN_LOGIN_PATH = "/passport/mobile/chain_login/";

        public static final String CAN_CHAIN_LOGIN_PATH = "/passport/mobile/can_chain_login/";


        public static final String CHECK_MOBILE_LOGIN_PATH = "/passport/auth/check_mobile_login/";

        public static final String BIND_LOGIN_PATH = "/passport/auth/bind_login/";

        public static final String REGISTER_PATH = "/passport/auth/register/";

        public static final String SHARE_LOGIN_PATH = "/passport/auth/share_login/";

        public static final String SWITCH_BIND_PATH = "/passport/auth/switch_bind/";

        public static final String USER_INFO_PATH = "/2/user/info/";

        public static final String USER_LOGOUT_PATH = "/passport/user/logout/";

        public static final String SSO_LOGIN_ONLY_PATH = "/passport/auth/login_only/";

        public static final String UNBIND_PATH = "/passport/auth/unbind/";

        public static final String USER_LOGOUT_V2_PATH = "/2/user/logout/";

        public static final String WAP_LOGIN_PATH = "/passport/auth/wap_login/";

        public static String buildUrl(String path) {
            ProjectMode projectMode = AppContext.getProjectMode();
            if (projectMode == null || !projectMode.isProjectMode()) {
                return SCHEME + host() + path;
            } else {
                return PROJECT_MODE_SCHEME + host() + path;
            }
        }

        /**
         * Login here means WAP_LOGIN_PATH, /passport/auth/wap_login/, not LOGIN_PATH, which
         * getSsoCallbackUrl uses.
         */
        public static String getLoginUrl() {
            return buildUrl(WAP_LOGIN_PATH);
        }

        /**
         * Appends one query parameter to the base URL, which never holds a query, so the query
         * opens with ?. Uri.encode percent-escapes reserved characters, so platform a b&c becomes
         * ?platform=a%20b%26c.
         */
        public static String getLoginUrl(String platform) {
            StringBuilder sb = new StringBuilder(getLoginUrl());
            sb.append("?platform=").append(Uri.encode(platform));
            return sb.toString();
        }

        public static String getLoginContinueUrl() {
            return buildUrl(LOGIN_CONTINUE_PATH);
        }

        public static String getShareLoginPath() {
            return buildUrl(SHARE_LOGIN_PATH);
        }

        public static String getChainLoginPath() {
            return buildUrl(CHAIN_LOGIN_PATH);
        }

        public static String getCheckChainLoginPath() {
            return buildUrl(CAN_CHAIN_LOGIN_PATH);
        }

        /**
         * Adds platform and auth_token, both percent-encoded, followed by a fixed unbind_exist=1.
         * For platform p and token t the result is base?platform=p&auth_token=t&unbind_exist=1,
         * with base from buildUrl(LOGIN_CONTINUE_PATH).
         */
        public static String getLoginContinueUrl(String platform, String authToken) {
            StringBuilder sb = new StringBuilder(getLoginContinueUrl());
            sb.append("?platform=").append(Uri.encode(platform))
                    .append("&auth_token=").append(Uri.encode(authToken))
                    .append("&unbind_exist=1");
            return sb.toString();
        }

        public static String getUnbindUrl() {
            return buildUrl(UNBIND_PATH);
        }

        /**
         * Despite its name, this builds on UNBIND_PATH through getUnbindUrl, not on
         * USER_LOGOUT_PATH or USER_LOGOUT_V2_PATH, and adds only the encoded platform parameter.
         */
        public static String getLogoutUrl(String platform) {
            StringBuilder sb = new StringBuilder(getUnbindUrl());
            sb.append("?platform=").append(Uri.encode(platform));
            return sb.toString();
        }

        public static String getSsoSwitchBind() {
            return buildUrl(SWITCH_BIND_PATH);
        }

        /**
         * The callback URL is LOGIN_PATH, /passport/auth/login/. getSsoCallbackBind uses BIND_PATH
         * the same way.
         */
        public static String getSsoCallbackUrl() {
            return buildUrl(LOGIN_PATH);
        }

        public static String getAuthBindLoginUrl() {
            return buildUrl(BIND_LOGIN_PATH);
        }

        /**
         * Named for checking bind login but built from CHECK_MOBILE_LOGIN_PATH.
         */
        public static String getAuthCheckBindLoginPath() {
            return buildUrl(CHECK_MOBILE_LOGIN_PATH);
        }

        public static String getSsoOnlyLoginUrl() {
            return buildUrl(SSO_LOGIN_ONLY_PATH);
        }

        public static String getSsoAuthRegister() {return buildUrl(REGISTER_PATH);}

        public static String getSsoCallbackBind() {
            return buildUrl(BIND_PATH);
        }

        /**
         * Uses USER_LOGOUT_PATH. USER_LOGOUT_V2_PATH under /2/ has no getter in this class.
         */
        public static String getUserLogoutUrl() {
            return buildUrl(USER_LOGOUT_PATH);
        }

        public static String getUserinfoUrl() {
            return buildUrl(USER_INFO_PATH);
        }

        public static String getAccountUserInfo() {return buildUrl(ACCOUNT_INFO_PATH);}

        public static String getNewAccountUserInfo() {return buildUrl(ACCOUNT_INFO_V2_PATH);}

        public static String getAuthBindWithMobileBind() {return buildUrl(BIND_WITH_MOBILE_AUTHORIZE_PATH);}

        public static String getAuthBindWithMobileLogin() {return buildUrl(BIND_WITH_MOBILE_LOGIN_PATH);}

        public static String getBindWithMobilePath() {return buildUrl(BIND_WITH_MOBILE_PATH);}


        /**
         * Same config lookup as PassportPaths.host(). The unqualified host() calls in buildUrl
         * resolve to this method.
         */
        public static String host() {
            return AppContext.getConfig().host();
        }

    }
}
