/*
 * Issues the two email-binding requests: sending a code to an email and binding with a received
 * code. Each is a network-only resource exposed as LiveData. Each request builds a parameter map
 * carrying the current user's token from AuthAccountManager and passes it to AssociatedMailboxApi.
 * The Retrofit client for ChannelConstants.BSDK_SERVER_URL is created once per repository.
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
import com.bytedance.ttgame.sdk.module.account.api.AssociatedMailboxApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

public class MailboxRepositoryImpl implements MailboxRepository {
    public final IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
            .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

    @Override
    public LiveData<Resource<UserInfoResponse>> sendEmailCode(String email) {

        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, String> params = new HashMap<>();
                params.put("email", email);
                // getTTUserInfo must return a user here; if it returns null, reading the token
                // throws a NullPointerException.
                params.put("token", AuthAccountManager.getInstance().getTTUserInfo().getToken());
                return retrofit.create(AssociatedMailboxApi.class)
                        .sendEmailCode(true, params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> bindEmail(String code) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", AuthAccountManager.getInstance().getTTUserInfo().getToken());
                // This request carries no email; only the token and the code are sent.
                params.put("code", code);
                return retrofit.create(AssociatedMailboxApi.class)
                        .bindEmail(true, params);
            }
        }.asLiveData();
    }
}
