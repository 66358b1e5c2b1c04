/*
 * A raw-typed LiveData that posts null when it is built. create casts it to any element type.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

public class NullLiveData extends LiveData {
    public NullLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create(){
        return new NullLiveData();
    }
}
