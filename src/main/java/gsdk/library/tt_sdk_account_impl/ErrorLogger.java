package gsdk.library.tt_sdk_account_impl;

/** The account screens' name for AccountLogger: the same logging, d(tag, format, args...) and e. */
public class ErrorLogger extends AccountLogger {
}
