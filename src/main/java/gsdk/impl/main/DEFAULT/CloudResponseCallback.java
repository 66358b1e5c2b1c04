/*
 * Handles the answer to fetchCloudConfig's direct request. Usable server data becomes the
 * manager's cloudData, and anything else falls back to the newest database row. Every path
 * finishes by passing protocol addresses to the caller's onSuccess.
 */
package gsdk.impl.main.DEFAULT;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;

public class CloudResponseCallback implements Callback<RequestCloudResponse> {
    public final CloudConfigManager manager;
    public final ICloudServiceCallback callback;

    public CloudResponseCallback(CloudConfigManager manager, ICloudServiceCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<RequestCloudResponse> call, SsResponse<RequestCloudResponse> result) {
        // Usable means HTTP success, a non-null body, code 0 and non-null data; for example, code
        // 1 with data still goes to the cache lookup.
        if (result != null && result.isSuccessful() && result.body() != null) {
            RequestCloudResponse body = result.body();
            if (body != null && body.code == 0 && body.data != null) {
                CloudConfigManager.assignCloudData(manager, body.data);
                // A non-empty skin is saved to shared preferences under "skin", as
                // onResourceChanged does.
                if (!TextUtils.isEmpty(CloudConfigManager.getCloudData(manager).skin)) {
                    SpUtil.setSharedPreferences("skin", CloudConfigManager.getCloudData(manager).skin, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }
                callback.onSuccess(CloudConfigManager.buildProtocolAddress(manager));
            } else {
                CloudConfigManager.loadCachedDataFor(manager, new CachedDataCallback(this));
            }
        } else {
            CloudConfigManager.loadCachedDataFor(manager, new CachedDataCallback(this));
        }
    }

    @Override
    public void onFailure(Call<RequestCloudResponse> call, Throwable e) {
        // A transport failure uses the error callback, which reads the same cached row.
        CloudConfigManager.loadCachedDataFor(manager, new CachedDataErrorCallback(this));
    }
}
