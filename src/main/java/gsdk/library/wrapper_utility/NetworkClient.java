package gsdk.library.wrapper_utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * The network client the push library sends through. The library has none of its own: the push
 * service installs one with setDefault (PushManager.initServices hands it the gsdk network client),
 * and until then getDefault is null and nothing can be sent.
 */
public abstract class NetworkClient {

    private static volatile NetworkClient sDefault;

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public abstract String get(String url, Map<String, String> params, RequestOptions options) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> headers,
                                RequestOptions options) throws Exception;

    public abstract String post(String url, byte[] content, Map<String, String> headers, RequestOptions options)
            throws Exception;

    public abstract byte[] postDataStream(String url, byte[] data, Map<String, String> headers,
                                          RequestOptions options) throws Exception;

    /**
     * Per-request options. addCommonParams asks the client to append the common query parameters.
     */
    public static class RequestOptions {
        public boolean addCommonParams;
    }
}
