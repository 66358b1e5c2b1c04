package gsdk.library.wrapper_account;

/** The passport's answer to a carrier one-click mobile bind. */
public abstract class BindMobileCallback extends ApiCallback<ApiResponse<BindMobileResult>> {
}
