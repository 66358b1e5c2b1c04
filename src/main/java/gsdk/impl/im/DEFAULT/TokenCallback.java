package gsdk.impl.im.DEFAULT;

/**
 * The new IM token, or null when none could be had.
 */
public interface TokenCallback {
    void onToken(String token);
}
