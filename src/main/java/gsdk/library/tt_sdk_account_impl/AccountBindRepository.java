/*
 * Sends a request that binds a visitor account for a given user type and returns the result as
 * observable LiveData. The Retrofit client is built once per repository against the server URL
 * constant. Each bindVisitor call wraps a new network-only resource, whose createCall builds the
 * API proxy and issues the request.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.api.MobileBindVisitorApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

public class AccountBindRepository implements AccountRepository {
    /**
     * Built when the repository is constructed, so the module service must already be registered
     * by then.
     */
    public IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

    @Override
    public LiveData<Resource<UserInfoResponse>> bindVisitor(int userType) {
        // No local cache is read or written; the Resource comes only from the network call built
        // in createCall.
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                MobileBindVisitorApi api = retrofit.create(MobileBindVisitorApi.class);

                HashMap<String, Integer> params = new HashMap<>();
                // The request carries a single entry, so bindVisitor(3) sends {user_type=3}.
                params.put("user_type", userType);
                return api.bindVisitor(true, params);
            }
        }.asLiveData();
    }
}
