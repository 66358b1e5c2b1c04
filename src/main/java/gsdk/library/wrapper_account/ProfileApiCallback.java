/*
 * A ProfileResponse callback that ApiCallback splits by success into onSuccess or onError.
 */
package gsdk.library.wrapper_account;

public abstract class ProfileApiCallback extends ApiCallback<ProfileResponse> {
}
