/*
 * Contract for fetching cloud configuration for a named source as observable Resource updates.
 */
package gsdk.impl.main.DEFAULT;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

public interface CloudDataSource {

    LiveData<Resource<RequestCloudData>> fetchCloudData(String source);
}
