/*
 * Builds a URL query string from ordered pairs, keeping their order and any repeated keys.
 */
package gsdk.library.wrapper_utility;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NetworkUtils {
    /** The pairs as a query string, "k1=v1&k2=v2", each key and value encoded with encoding. */
    public static String encodeParams(List<Pair<String, String>> params, String encoding) {
        StringBuilder query = new StringBuilder();
        try {
            for (Pair<String, String> pair : params) {
                // The separator goes only between pairs, so an empty list gives "".
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value gives an empty value. For example, [("a","x y"),("b",null)] with
                // UTF-8 gives "a=x+y&b=".
                query.append(URLEncoder.encode(pair.first, encoding)).append('=')
                        .append(pair.second == null ? "" : URLEncoder.encode(pair.second, encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name surfaces as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }
}
