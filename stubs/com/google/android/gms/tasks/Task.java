// Stand-in for Google Play services' Task (com.google.android.gms.tasks): a finished one, with its result
// or its failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** The result; the failure when it is of type failureType. */
    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (failure == null) {
            return result;
        }
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }
}
