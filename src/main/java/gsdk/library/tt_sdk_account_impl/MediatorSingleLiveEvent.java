/*
 * A MediatorLiveData that delivers each set value at most once. setValue raises the pending flag,
 * and the wrapping observer clears it with compareAndSet before it forwards the value. When
 * several observers are registered, only the first one to run sees a given value, which is why
 * observe logs a warning.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class MediatorSingleLiveEvent<T> extends MediatorLiveData<T> {
    public static final String TAG = "MediatorSingleLiveEvent";

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        if (hasActiveObservers()) {
            Timber.tag(TAG).w("Multiple observers registered but only one will be notified of changes.");
        }

        // An observer that becomes active while a value is still pending receives it. A value that
        // has already been consumed is not delivered again.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(value);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T value) {
        // The flag must be set before super.setValue, because that call dispatches to active
        // observers right away on the main thread.
        pending.set(true);
        super.setValue(value);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
