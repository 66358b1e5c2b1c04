package gsdk.library.wrapper_account;

/** The user a platform account is already bound to, as the server names it. */
public class ConflictUser {
    public long userId;
    public String screenName;
}
