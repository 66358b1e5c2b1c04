package gsdk.library.tt_sdk_account_impl;

/** One row of the account management list: a platform and whether the user has it bound. */
public class LoginTypeItem {
    public LoginPlatform loginType;
    public boolean isBind;

    public LoginTypeItem() {
    }

    public LoginTypeItem(LoginPlatform loginType, boolean isBind) {
        this.loginType = loginType;
        this.isBind = isBind;
    }
}
