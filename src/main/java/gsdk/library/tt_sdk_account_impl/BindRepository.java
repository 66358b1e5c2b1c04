/*
 * Sends account bind, change-bind and unbind requests to the server at
 * ChannelConstants.BSDK_SERVER_URL and returns each result as LiveData of Resource. The
 * constructor builds one IRetrofit through ModuleManager. Each method wraps a single call in a
 * NetworkOnlyBoundResource, whose createCall builds an AccountManagementApi from that retrofit and
 * passes the caller's map through unchanged.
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
import com.bytedance.ttgame.sdk.module.account.api.AccountManagementApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

public class BindRepository implements BindService {

    /**
     * Built once for each repository and shared by both request methods.
     */
    public final IRetrofit retrofit;

    public BindRepository() {

        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

    }


    //1、绑定或者change
    @Override
    public LiveData<Resource<UserInfoResponse>> bindOrChangeBind(HashMap<String, Object> param) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The leading true goes to AccountManagementApi as is; its meaning is set by that
                // interface.
                return retrofit.create(AccountManagementApi.class).bindOrChangeBind(true, param);
            }
        }.asLiveData();
    }

    //2、解绑
    @Override
    public LiveData<Resource<UserInfoResponse>> unBind(HashMap<String, Object> param) {

        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                return retrofit.create(AccountManagementApi.class).unBind(true, param);
            }
        }.asLiveData();
    }


}
