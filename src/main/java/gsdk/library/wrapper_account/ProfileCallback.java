/*
 * Receives the outcome of a profile fetch: one method for a successful response, one for an error
 * response.
 */
package gsdk.library.wrapper_account;

public interface ProfileCallback extends AuthCallback {

    /**
     * 获取个人信息成功
     */
    void onProfileSuccess(ProfileResponse response);

    /**
     * 获取个人信息失败
     */
    void onProfileError(ProfileResponse errorResponse);
}
