package gsdk.impl.im.DEFAULT;

/**
 * A request for a new IM token for a user.
 */
public class TokenRequest {
    public final long uid;

    public TokenRequest(long uid) {
        this.uid = uid;
    }
}
