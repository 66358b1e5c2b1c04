/*
 * Turns source strings posted from any thread into a LiveData of cloud-config results, by
 * switching result to whatever LiveData the data source returns for the latest source.
 */
package gsdk.impl.main.DEFAULT;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

public class CloudQueryTrigger {

    public final MutableLiveData<String> queryInput;
    public LiveData<Resource<RequestCloudData>> result;

    public CloudQueryTrigger(CloudDataSource dataSource) {
        queryInput = new MutableLiveData<>();
        result = Transformations.switchMap(queryInput, input ->
                dataSource.fetchCloudData(input));
    }

    public void postQuery(String input) {
        // setValue applies at once on the main thread. Other threads must use postValue, which
        // hands the value to the main thread and keeps only the last of several posts.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            queryInput.setValue(input);
        } else {
            queryInput.postValue(input);
        }
    }

    public LiveData<Resource<RequestCloudData>> getResult() {
        return result;
    }

}
