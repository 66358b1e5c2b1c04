/*
 * Wraps a server Response or, when that is null, an error code from the client.
 * ImEnvironment.answer attaches the original send args and callback before any callback reads it.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.Response;

/**
 * The answer to an IM request, with what the request was sent with; or the client's own error
 * code when no answer came.
 */
public class ImResponse {
    private final Response response;
    private final int errorCode;
    private Object[] requestArgs;
    private RequestCallback callback;

    public ImResponse(Response response, int errorCode) {
        this.response = response;
        this.errorCode = errorCode;
    }

    public static ImResponse fromErrorCode(int code) {
        return new ImResponse(null, code);
    }

    public Response getResponse() {
        return response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        // A null status code counts as success, like 0. Any response built by fromErrorCode fails
        // here, whatever its code.
        return response != null && (response.status_code == null || response.status_code == 0);
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public Object[] getRequestArgs() {
        return requestArgs;
    }

    public Object[] getRequestParams() {
        return requestArgs;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    /**
     * Package-private, so only classes of this package can attach the request's args.
     */
    void setRequest(Object[] args, RequestCallback callback) {
        this.requestArgs = args;
        this.callback = callback;
    }
}
