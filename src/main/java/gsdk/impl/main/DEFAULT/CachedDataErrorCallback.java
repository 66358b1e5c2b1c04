/*
 * Follows the same flow as CachedDataCallback but is used when the network call itself fails. A
 * stored row, if found, becomes the manager's cloudData, and the caller is completed with protocol
 * addresses either way.
 */
package gsdk.impl.main.DEFAULT;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

/**
 * 请求失败后尝试回源查询数据库
 */
public class CachedDataErrorCallback implements ICallback<RequestCloudData> {
    public final CloudResponseCallback responseCallback;

    public CachedDataErrorCallback(CloudResponseCallback callback) {
        this.responseCallback = callback;
    }

    @Override
    public void onSuccess(@Nullable RequestCloudData data) {
        onErrorDataSuccess(data);
    }

    /**
     * Overwrites cloudData with the row read by loadCachedData, then builds addresses from that
     * row.
     */
    public void onErrorDataSuccess(@Nullable RequestCloudData data) {
        CloudConfigManager.assignCloudData(responseCallback.manager, data);
        responseCallback.callback.onSuccess(CloudConfigManager.buildProtocolAddress(responseCallback.manager));
    }

    @Override
    public void onFailed(@Nullable RequestCloudData result) {
        onErrorDataFailed(result);
    }

    /**
     * No row or a read error leaves cloudData as it was, and the caller still receives onSuccess.
     */
    public void onErrorDataFailed(@Nullable RequestCloudData result) {
        responseCallback.callback.onSuccess(CloudConfigManager.buildProtocolAddress(responseCallback.manager));
    }
}
