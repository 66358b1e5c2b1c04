/*
 * A callback for a password reset by ticket, answered with a ResetPasswordResponse.
 */
package gsdk.library.wrapper_account;

public abstract class TicketResetPasswordCallback extends ApiCallback<ResetPasswordResponse> {
}
