package gsdk.impl.im.DEFAULT;

/**
 * The result of an IM operation. Callers report a failure through onFailure; an implementer may
 * override either onFailure or onError.
 */
public interface Callback2<T> {
    void onSuccess(T result);

    default void onFailure(ApiError error) {
        onError(error);
    }

    default void onError(ApiError error) {
    }
}
