/*
 * Base class for one IM command. sendRequest hands it to ImEnvironment, which later calls
 * handleResponse with the answer. By default handleResponse goes through handleRequest, which
 * checks isValidResponse and reports either onSuccess with null or onFailure with the ApiError
 * made from the response. Subclasses such as the one in MessageSender override handleResponse to
 * read the body.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.RequestBody;

/**
 * One IM request of a command: sent on the long connection, its answer comes back to
 * handleResponse on the main thread, and its result goes to the callback.
 */
public class ImRequest<T> {
    protected final int cmd;
    protected final Callback2<T> callback;

    public ImRequest(int cmd, Callback2<T> callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    public ImRequest(int cmd) {
        this(cmd, null);
    }

    public int getCmd() {
        return cmd;
    }

    public boolean isValidResponse(ImResponse response) {
        return isValid(response);
    }

    public boolean isValid(ImResponse response) {
        // Valid means the response exists and has no status code or a zero one. A timeout
        // response, whose server response is null, never counts as valid.
        return response != null && response.isSuccess();
    }

    public void handleResponse(ImResponse response, Runnable next) {
        handleRequest(response, next);
    }

    public void handleRequest(ImResponse response, Runnable next) {
        if (isValidResponse(response)) {
            // The base class has no typed result to give, so success is reported with null.
            notifySuccess(null);
        } else {
            notifyFailure(response);
        }
    }

    public boolean isAsync() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public void notifySuccess(T result) {
        onSuccess(result);
    }

    public void notifyFailure(ImResponse response) {
        onFailure(response);
    }

    public void notifyError(ApiError error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    /**
     * The request's result: to the callback.
     */
    public void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void onFailure(ImResponse response) {
        notifyError(ApiError.from(response));
    }

    public void sendRequest(RequestBody body, int inbox) {
        sendRequest(inbox, body, null);
    }

    public long sendRequest(int inbox, RequestBody body, RequestCallback requestCallback, Object... args) {
        return ImEnvironment.getInstance().send(this, inbox, body, requestCallback, args);
    }
}
