package gsdk.library.wrapper_account;

public class TokenResponse extends ApiResponse2 {
    /** The server's name of the error ("session_expired", ...). */
    public String errorName;

    public TokenResponse(boolean success, int api) {
        super(success, api);
    }
}
