package gsdk.library.tt_sdk_account_impl;

/** The signal that a login with a profile key starts. */
public class ProfileKeyParams {
}
