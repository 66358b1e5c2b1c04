/*
 * Response type that adds to ApiResponse2 a session key, with plain accessors, and a public
 * mLogoutScene string. Both start null.
 */
package gsdk.library.wrapper_account;

public class SessionKeyResponse extends ApiResponse2{

    public String sessionKey;

    public String mLogoutScene;

    public SessionKeyResponse(boolean success, int platformErrorCode) {
        super(success, platformErrorCode);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
