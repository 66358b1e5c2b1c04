/*
 * Holds the passport user, a UserInfo2 with id, bound platforms and raw data.
 */
package gsdk.library.wrapper_account;

public class PassportLoginInfo {
    public UserInfo2 mUserInfo;
}
