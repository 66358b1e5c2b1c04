package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;

/**
 * The outcome of one API call, as API methods returning LiveData deliver it: the body of a 2xx
 * response, or an error message (HTTP status and error body, or the failure's message).
 */
public class ApiResponse<T> {
    public static final String LOG_ID_HEADER = "x-tt-logid";

    /** HTTP status, -1 when no response came. */
    public final int code;
    public final T body;
    public final String errorMessage;
    public final String logId;

    public ApiResponse(Throwable error) {
        this.code = -1;
        this.body = null;
        this.errorMessage = error.getMessage() == null ? error.toString() : error.getMessage();
        this.logId = null;
    }

    public ApiResponse(SsResponse<T> response) {
        this.code = response.code();
        String id = null;
        if (response.headers() != null) {
            for (Header header : response.headers()) {
                if (LOG_ID_HEADER.equalsIgnoreCase(header.getName())) {
                    id = header.getValue();
                }
            }
        }
        this.logId = id;
        if (response.isSuccessful()) {
            this.body = response.body();
            this.errorMessage = response.body() == null ? "empty response body" : null;
        } else {
            this.body = null;
            this.errorMessage = "HTTP " + response.code() + " " + response.raw().getReason()
                    + (response.errorBody() == null ? "" : ": " + response.errorBody());
        }
    }

    /** A 2xx response with a body. */
    public boolean isSuccessful() {
        return errorMessage == null;
    }
}
