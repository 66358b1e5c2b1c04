/*
 * Names the command keys and analytics event keys as public string constants; the code shown holds
 * only these values and no logic. Each is a static final String set from a literal, so it is a
 * compile-time constant that Java copies into every class that reads it. Changing a value
 * therefore takes effect in a caller only after that caller is recompiled. Values are compared as
 * exact strings, so the spelling of each literal, not the constant's name, is what counts.
 */
package com.peltetra.framework.cmd;

/**
 * general definition
 */

public class Constants {
    /**
     * Most values use the prefix sdkcmd_, but several use sdk_ or sdk_cmd_ instead (for example
     * SDK_CMD_GETFRIENDINFO, SDK_CMD_INVITE, SDK_CMD_IS_AD_CAPPED). A value therefore cannot be
     * rebuilt from its constant name by one fixed rule.
     */
    public final static String SDK_CMD_INIT = "sdkcmd_init";
    public final static String SDK_CMD_LOGIN = "sdkcmd_login";
    public final static String SDK_CMD_CLOSESUSPENSION = "sdkcmd_closesuspension";
    public final static String SDK_CMD_LOGOUT = "sdkcmd_logout";
    public final static String SDK_CMD_PAY = "sdkcmd_pay";
    public final static String SDK_CMD_EXITGAME = "sdkcmd_exitgame";
    public final static String SDK_CMD_OPENSUSPENSION = "sdkcmd_opensuspension";
    public final static String SDK_CMD_BINDACCOUNT = "sdkcmd_bindaccount";
    public final static String SDK_CMD_ACCOUNTSWITCH = "sdkcmd_accountswitch";
    public static final String SDK_CMD_REMOVELOCALPUSHBYID = "sdkcmd_removelocalpushbyid";
    public static final String SDK_CMD_REMOVELOCALALLPUSH = "sdkcmd_removelocalallpush";
    public static final String SDK_CMD_STARTPUSH = "sdkcmd_startpush";
    public static final String SDK_CMD_PUSHMESSAGE = "sdkcmd_pushmessage";
    public static final String SDK_CMD_GETFRIENDINFO = "sdk_getfriendinfo";
    public static final String SDK_CMD_GETMYINFO = "sdk_getmyinfo";
    public static final String SDK_CMD_REALNAMESTATUS = "sdk_realnamestatus";
    public static final String SDK_CMD_SHOW_FAQ = "sdkcmd_show_faq";
    public static final String SDK_CMD_CUTOUT_HEIGHT = "sdkcmd_cutout_height";
    public static final String SDK_CMD_INVITE = "sdk_invite";
    public final static String SDK_CMD_SHARE = "sdkcmd_share";
    public final static String SDK_CMD_IS_AD_CAPPED = "sdk_cmd_is_ad_capped";
    public final static String SDK_CMD_SHOW_AD = "sdkcmd_show_ad";
    public static final String SDK_CMD_ORDER_ID = "sdkcmd_order_id";
    public static final String SDK_CMD_CHAT_SERVICE = "sdkcmd_chat_service";
    public static final String SDK_CMD_GET_ADJUST_INFO = "sdk_cmd_get_adjust_info";
    public static final String SDK_CMD_GET_BASE_APP_ID = "sdkcmd_get_baseappid";
    public static final String SDK_CMD_GET_VERSIONNAME = "sdkcmd_get_versionname";
    public static final String SDK_CMD_GET_VERSIONCODE = "sdkcmd_get_versioncode";
    public static final String SDK_CMD_GET_SUB_APP_ID = "sdkcmd_get_subappid";
    public static final String SDK_CMD_BIND_FACEBOOK = "sdkcmd_bindfacebook";
    public static final String SDK_CMD_BIND_GOOGLE = "sdkcmd_bindgoogle";
    public static final String SDK_CMD_BIND_UPDATE = "sdkcmd_bind_update";
    public static final String SDK_CMD_SWITCH_FACEBOOK = "sdkcmd_switchfacebook";
    public static final String SDK_CMD_SWITCH_GOOGLE = "sdkcmd_switchgoogle";
    public static final String SDK_CMD_SWITCH_NEW_USER = "sdkcmd_switch_new_user";
    public static final String SDK_CMD_UNBIND_FACEBOOK = "sdkcmd_unbindfacebook";
    public static final String SDK_CMD_UNBIND_GOOGLE = "sdkcmd_unbindgoogle";
    public static final String SDK_CMD_DOWNLOAD_NEW_PACKAGE = "sdkcmd_downloadnewpackage";
    public static final String SDK_CMD_SET_EXITTEXT = "sdkcmd_set_exittext";
    public static final String SDK_CMD_SET_DOWNLOADNEWPACKAGETEXT = "sdkcmd_set_downloadnewpackagetext";
    public static final String SDK_CMD_AUTHLOGIN = "sdkcmd_authlogin";
    public static final String SDK_CMD_REPORT_CRASH_TO_BUGLY = "sdk_cmd_report_crash_to_bugly";

    /**
     * The four custom-function keys differ only in their suffixes, so each literal must stay
     * distinct from the others or two commands would compare equal.
     */
    public static final String SDK_CMD_CALL_CUSTOM_FUNC_CALLBACK = "sdkcmd_call_custom_func_callback";

    public static final String SDK_CMD_CALL_CUSTOM_FUNC = "sdkcmd_call_custom_func";

    public static final String SDK_CMD_CALL_STRING_CUSTOM_FUNC = "sdkcmd_call_string_custom_func";

    public static final String SDK_CMD_CALL_USER_CUSTOM_FUNC_WITH_CALLBACK = "sdkcmd_call_user_custom_func_with_callback";


    /**
     * android tradingDataAnalysis master control
     */
    public final static String SDK_CMD_GUID_ANALYTICS = "sdkcmd_guid_analytics";
    /**
     * Every key in this group ends in _analytics. SDK_CDM_GUIDFINISH_ANALYTICS and
     * SDK_CDM_ONLINETIME_ANALYTICS have CDM in their names, while their values still begin with
     * sdkcmd_ like the rest.
     */
    public final static String SDK_CMD_LOGIN_ANALYTICS = "sdkcmd_login_analytics";
    public final static String SDK_CMD_REGISTER_ANALYTICS = "sdkcmd_register_analytics";
    public final static String SDK_CMD_UPLEVEL_ANALYTICS = "sdkcmd_uplevel_analytics";
    public final static String SDK_CMD_PAY_ANALYTICS = "sdkcmd_pay_analytics";
    public final static String SDK_CDM_GUIDFINISH_ANALYTICS = "sdkcmd_guidfinish_analytics";
    public final static String SDK_CDM_ONLINETIME_ANALYTICS = "sdkcmd_onlinetime_analytics";
    public final static String SDK_CMD_CUSTOMEVENT_ANALYTICS = "sdkcmd_customevent_analytics";

    /**
     * IOS tradingDataAnalysis master control
     */
    public static final String SDK_CMD_IOS_CUSTOMEVENT = "sdkcmd_ios_customevent";

}
