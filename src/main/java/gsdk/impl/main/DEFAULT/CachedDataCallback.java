/*
 * Receives the result of the local database lookup that CloudResponseCallback starts when the
 * server answer is unusable, and always completes the original caller with protocol addresses.
 */
package gsdk.impl.main.DEFAULT;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

public class CachedDataCallback implements ICallback<RequestCloudData> {

    public final CloudResponseCallback responseCallback;

    public CachedDataCallback(CloudResponseCallback callback) {
        responseCallback = callback;
    }

    @Override
    public void onSuccess(@Nullable RequestCloudData data) {
        onCachedDataSuccess(data);
    }

    /**
     * A found row replaces the manager's cloudData before the addresses are built from it.
     */
    public void onCachedDataSuccess(@Nullable RequestCloudData data) {
        CloudConfigManager.assignCloudData(responseCallback.manager, data);
        responseCallback.callback.onSuccess(CloudConfigManager.buildProtocolAddress(responseCallback.manager));
    }

    @Override
    public void onFailed(@Nullable RequestCloudData result) {
        onCachedDataFailed(result);
    }

    /**
     * With no row, addresses come from whatever cloudData already holds, so the caller still gets
     * onSuccess and never a failure.
     */
    public void onCachedDataFailed(@Nullable RequestCloudData result) {
        responseCallback.callback.onSuccess(CloudConfigManager.buildProtocolAddress(responseCallback.manager));
    }
}
