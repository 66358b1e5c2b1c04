package gsdk.library.wrapper_utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * The network client the app log library sends through. The library has none of its own: the host
 * installs one with setDefault (CoreModuleIniter hands it the gsdk network client), and until then
 * getDefault is null and nothing can be sent.
 */
public abstract class HttpClient {

    private static volatile HttpClient sDefault;

    public static void setDefault(HttpClient client) {
        sDefault = client;
    }

    public static HttpClient getDefault() {
        return sDefault;
    }

    public abstract String get(String url, Map<String, String> requestHeaders, RequestOptions options) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders,
                                RequestOptions options) throws Exception;

    public abstract String post(String url, byte[] data, Map<String, String> requestHeaders, RequestOptions options)
            throws Exception;

    public abstract byte[] postDataStream(String url, byte[] data, Map<String, String> requestHeaders,
                                          RequestOptions options) throws Exception;

    /**
     * Per-request options. addCommonParams asks the client to append the common query parameters.
     */
    public static class RequestOptions {
        public boolean addCommonParams;
    }
}
