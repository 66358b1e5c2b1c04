package gsdk.library.wrapper_account;

/** The mobile number that a one-click force bind moved to this account (masked as the passport gives it). */
public class ForceBindResult {
    public String mobile;
}
