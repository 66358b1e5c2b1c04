/*
 * Adapts HttpClient to a client written against its own option type. A subclass implements only
 * the four methods taking u.a. The final HttpClient overrides convert RequestOptions and forward
 * to those methods. Code calling through HttpClient.getDefault therefore reaches the subclass,
 * with addCommonParams carried as the field a.
 */
package gsdk.library.wrapper_utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Obfuscated name of HttpClient: a client written against these names (options as u.a, whose a is
 * addCommonParams) serves as HttpClient.
 */
public abstract class u extends HttpClient {

    /** HttpClient.RequestOptions: a asks for the common query parameters. */
    public static class a {
        public boolean a;
    }

    /**
     * A null options stays null rather than becoming an a with a false flag, so the subclass can
     * tell no options apart from options without common parameters.
     */
    private static a options(RequestOptions options) {
        if (options == null) {
            return null;
        }
        a converted = new a();
        converted.a = options.addCommonParams;
        return converted;
    }

    public abstract String get(String url, Map<String, String> requestHeaders, a options) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders, a options)
            throws Exception;

    public abstract String post(String url, byte[] data, Map<String, String> requestHeaders, a options) throws Exception;

    public abstract byte[] postDataStream(String url, byte[] data, Map<String, String> requestHeaders, a options)
            throws Exception;

    /**
     * Final, so a subclass cannot bypass the conversion. Each bridge reaches the u.a overload
     * because options(...) returns the static type a.
     */
    @Override
    public final String get(String url, Map<String, String> requestHeaders, RequestOptions options) throws Exception {
        return get(url, requestHeaders, options(options));
    }

    @Override
    public final String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders,
                             RequestOptions options) throws Exception {
        return post(url, params, requestHeaders, options(options));
    }

    @Override
    public final String post(String url, byte[] data, Map<String, String> requestHeaders, RequestOptions options)
            throws Exception {
        return post(url, data, requestHeaders, options(options));
    }

    @Override
    public final byte[] postDataStream(String url, byte[] data, Map<String, String> requestHeaders,
                                       RequestOptions options) throws Exception {
        return postDataStream(url, data, requestHeaders, options(options));
    }
}
