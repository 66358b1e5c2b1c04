package gsdk.library.tt_sdk_account_impl;

/** Keys of the account screens' arguments. */
public class AccountKeys {
    /** The UserInfoData the account management screen shows. */
    public static final String CURRENT_ACCOUNT = "current_account";
}
