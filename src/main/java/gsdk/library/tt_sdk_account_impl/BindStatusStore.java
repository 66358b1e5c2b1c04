package gsdk.library.tt_sdk_account_impl;

/** The authorization flow's name for AccountConfig: the same bindStatusFlags. */
public class BindStatusStore extends AccountConfig {
}
