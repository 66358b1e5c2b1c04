/*
 * Carries one passport request's address, HTTP method and form parameters; Builder gathers them,
 * and post or get fixes the method. The request keeps the builder's own map, not a copy, so
 * parameters added to that builder afterward also appear in the built request.
 */
package gsdk.library.wrapper_account;

import java.util.LinkedHashMap;
import java.util.Map;

/** A passport request: its address, method and form parameters. */
public class ApiRequest {
    public final String url;
    public final String method;
    public final Map<String, String> parameters;

    public ApiRequest(String url, String method, Map<String, String> parameters) {
        this.url = url;
        this.method = method;
        this.parameters = parameters;
    }

    public static class Builder {
        private String url;
        /**
         * Insertion order is kept; a repeated key replaces the value in place.
         */
        private final Map<String, String> parameters = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public Builder parameters(Map<String, String> values) {
            if (values != null) {
                parameters.putAll(values);
            }
            return this;
        }

        public ApiRequest post() {
            return new ApiRequest(url, "POST", parameters);
        }

        public ApiRequest get() {
            return new ApiRequest(url, "GET", parameters);
        }
    }

    public static class HttpRequestBuilder extends Builder {
    }
}
