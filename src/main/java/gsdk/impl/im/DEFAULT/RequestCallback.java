package gsdk.impl.im.DEFAULT;

/**
 * Told the answer of a request sent with it.
 */
public interface RequestCallback {
    void onResponse(ImResponse response);
}
