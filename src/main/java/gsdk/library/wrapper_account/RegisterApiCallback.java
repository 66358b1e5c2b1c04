/*
 * Answers emailRegisterVerify; ApiCallback routes it by success to onSuccess or onError.
 */
package gsdk.library.wrapper_account;

public abstract class RegisterApiCallback extends ApiCallback<ApiResponse<RegisterResponse>> {
}
