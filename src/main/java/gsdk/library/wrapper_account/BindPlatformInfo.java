package gsdk.library.wrapper_account;

/** One platform account bound to a passport user: the platform's name and the nickname there. */
public class BindPlatformInfo {
    public String mName;
    public String mNickname;
}
