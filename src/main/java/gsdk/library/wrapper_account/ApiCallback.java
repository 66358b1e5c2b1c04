package gsdk.library.wrapper_account;

/** A passport callback split into success and error (with the server's error code). */
public abstract class ApiCallback<T extends ApiResponse2> extends ApiCallback2<T> {
    @Override
    public void onResponse(T response) {
        if (response.success) {
            onSuccess(response);
        } else {
            onError(response, response.error);
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onError(T response, int errorCode);
}
