package gsdk.library.wrapper_account;

/** The passport's answer to a carrier one-click force bind. */
public abstract class ForceBindCallback extends ApiCallback<ApiResponse<ForceBindResult>> {
}
