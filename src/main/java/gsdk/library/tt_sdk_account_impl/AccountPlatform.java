package gsdk.library.tt_sdk_account_impl;

/**
 * The third-party platforms a user signs in with. The name is the login way the account code
 * reports (AccountIconHelper.getPlatformNameByUserType) and names the platform to the passport.
 */
public enum AccountPlatform {
    Tiktok("tiktok"),
    Facebook("facebook"),
    Google("google"),
    Kakao("kakao"),
    Vk("vk"),
    Twitter("twitter"),
    Line("line"),
    Email("email");

    private final String platformName;

    AccountPlatform(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformName() {
        return platformName;
    }

    /** The platform as the passport's login handler names it. */
    public String getPlatformId() {
        return platformName;
    }

    /** The platform's authorization as the passport's login handler takes it. */
    public String getAuth() {
        return platformName;
    }
}
