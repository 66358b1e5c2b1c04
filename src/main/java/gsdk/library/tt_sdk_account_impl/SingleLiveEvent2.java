/*
 * A MutableLiveData that delivers each value once. Each setValue marks the value as pending, and
 * the wrapped observer forwards it only if it wins the compareAndSet that clears the flag. A
 * second observer therefore misses any value the first one has consumed, and observe logs a
 * warning when more than one observer is registered.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class SingleLiveEvent2<T> extends MutableLiveData<T> {
    public static final String TAG = "SingleLiveEvent";

    /**
     * One flag for the whole instance, shared by all observers. true means the latest value has
     * not been delivered yet.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        if (hasActiveObservers()) {
            Timber.tag(TAG).w("Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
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
        // Raised before dispatch, so the wrapper added in observe lets this value through exactly
        // once.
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
