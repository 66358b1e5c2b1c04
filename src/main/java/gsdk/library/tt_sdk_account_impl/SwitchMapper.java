/*
 * Works like Transformations.switchMap, but returns a MediatorSingleLiveEvent, so each value from
 * the current inner LiveData reaches an observer at most once. Each source value is passed to
 * func, and result switches its subscription to the LiveData that func returns.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public class SwitchMapper {

    @MainThread
    @SuppressWarnings("unchecked")
    public static <X, Y> MediatorSingleLiveEvent<Y> switchMap(
            @NonNull LiveData<X> source,
            @NonNull final Function<X, LiveData<Y>> func) {

        final MediatorSingleLiveEvent<Y> result = new MediatorSingleLiveEvent<>();
        result.addSource(source, new Observer<X>() {

            // The inner LiveData currently feeding result. It is null before the first source
            // value and whenever func returns null.
            public LiveData<Y> mSource;

            @Override
            public void onChanged(@Nullable X x) {
                LiveData<Y> newLiveData = func.apply(x);
                // If func returns the same LiveData again, the existing subscription is kept and
                // nothing is added again.
                if (mSource == newLiveData) {
                    return;
                }
                if (mSource != null) {
                    // The old inner source is removed first, so its later values no longer reach
                    // result.
                    result.removeSource(mSource);
                }
                mSource = newLiveData;
                if (mSource != null) {
                    result.addSource(mSource, new Observer<Y>() {
                        @Override
                        public void onChanged(@Nullable Y y) {
                            // Goes through the overridden setValue, which marks each value pending
                            // for single delivery.
                            result.setValue(y);
                        }
                    });
                }
            }
        });
        return result;
    }
}
