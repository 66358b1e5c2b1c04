/*
 * Names three result states: success, failure and cancel.
 */
package gsdk.library.tt_sdk_account_impl;

public enum AuthStatus {
    SUCCESS, FAILED, CANCEL
}
