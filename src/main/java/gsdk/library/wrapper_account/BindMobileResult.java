package gsdk.library.wrapper_account;

/** The mobile number that a one-click bind bound (masked as the passport gives it). */
public class BindMobileResult {
    public String mobile;
}
