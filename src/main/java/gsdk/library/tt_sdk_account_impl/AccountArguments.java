package gsdk.library.tt_sdk_account_impl;

/** The account management fragment's name for AccountKeys: the same keys. */
public class AccountArguments extends AccountKeys {
}
