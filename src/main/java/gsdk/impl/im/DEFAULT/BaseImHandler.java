/*
 * Gives IM requests a default answer path. handleResponse passes each response to onResult, which
 * reports success with a null result when the response exists and succeeded, and reports the
 * failure otherwise. Subclasses override these steps.
 */
package gsdk.impl.im.DEFAULT;

/**
 * A request whose answer goes to onResult.
 */
public class BaseImHandler<T> extends ImRequest<T> {

    public BaseImHandler(int cmd, Callback2<T> callback) {
        super(cmd, callback);
    }

    @Override
    public void handleResponse(ImResponse response, Runnable next) {
        onResult(response, next);
    }

    public void onResult(ImResponse response, Runnable next) {
        if (isSuccess(response)) {
            notifySuccess(null);
        } else {
            notifyFailure(response);
        }
    }

    public boolean isSuccess(ImResponse response) {
        return response != null && response.isSuccessful();
    }

    public boolean isCacheable() {
        return false;
    }
}
