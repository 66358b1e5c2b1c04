/*
 * A helper through which the bound resources publish a LiveData value from whichever thread they
 * run on.
 */
package com.bytedance.ttgame.main.internal.net;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

final class BoundResources {
    private BoundResources() {
    }

    /** setValue on the main thread, postValue elsewhere. */
    static <T> void publish(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            // The value is queued for the main thread; a later post made before delivery replaces
            // it.
            liveData.postValue(value);
        }
    }
}
