/*
 * A response that adds a passport user to the base fields; userInfo stays null until it is set.
 */
package gsdk.library.wrapper_account;

public class UserDeviceLoginResponse extends ApiResponse2 {
    public UserInfo2 userInfo;

    public UserDeviceLoginResponse(boolean success, int api) {
        super(success, api);
    }
}
