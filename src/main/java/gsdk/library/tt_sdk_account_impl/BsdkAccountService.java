package gsdk.library.tt_sdk_account_impl;

/** The guest reset's name for VisitorUtils: the same visitor state. */
public class BsdkAccountService extends VisitorUtils {
}
