/*
 * Answers loginWithEmail; ApiCallback routes it by success to onSuccess or onError.
 */
package gsdk.library.wrapper_account;

public abstract class MobileLoginApiCallback extends ApiCallback<ApiResponse<MobileLoginInfo>> {
}
