/*
 * An ApiCallback2 whose response type is TokenResponse; it adds nothing else.
 */
package gsdk.library.wrapper_account;

public abstract class AsyncCallback extends ApiCallback2<TokenResponse> {
}
