/*
 * Response type that adds a list of logged-out user id strings to ApiResponse2. The list stays
 * null until setLogoutUserIds assigns it, and the getter returns that same reference.
 */
package gsdk.library.wrapper_account;

import java.util.List;

public class LogoutResponse extends ApiResponse2{

    public List<String> logoutUserIds;

    public LogoutResponse(boolean success, int platformErrorCode) {
        super(success, platformErrorCode);
    }

    public List<String> getLogoutUserIds() {
        return logoutUserIds;
    }

    public void setLogoutUserIds(List<String> logoutUserIds) {
        this.logoutUserIds = logoutUserIds;
    }
}
