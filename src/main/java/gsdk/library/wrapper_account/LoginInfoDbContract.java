/*
 * Holds the names the login info store uses: the database name and version, the login_info table,
 * and the keys of its fields.
 */
package gsdk.library.wrapper_account;

public class LoginInfoDbContract {
    /**
     * Each of these field constants names one value stored for a cached login in the login_info
     * table.
     */
    public static final String FIELD_AVATAR_URL = "avatar_url";
    public static final String FIELD_EXT = "ext";
    public static final String FIELD_INFO = "info";
    public static final String FIELD_PLATFORM_AVATAR_URL = "platform_avatar_url";
    public static final String FIELD_PLATFORM_SCREEN_NAME = "platform_screen_name";
    public static final String FIELD_SCREEN_NAME = "screen_name";
    public static final String FIELD_SEC_UID = "sec_uid";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_UID = "uid";
    public static final String TABLE_NAME = "login_info";
    /**
     * TAG is a label string rather than a field name.
     */
    public static final String TAG = "DBHelper";
    public static final String DB_NAME = "account_db";
    public static final int DB_VERSION = 2;
}
