package gsdk.library.wrapper_account;

public class CheckCodeResponse extends ApiResponse2 {
    /** The ticket a checked code gives, for the request that follows it (a password reset). */
    public String ticket;

    public CheckCodeResponse(boolean success, int api) {
        super(success, api);
    }
}
