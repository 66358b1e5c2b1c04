/*
 * Sends account login and visitor status requests to the SDK server and saves logged-in users to
 * the local database. The constructor builds one Retrofit client for the channel's server URL, and
 * every request method shares it. Each request method wraps a single AccountApi call in a
 * NetworkOnlyBoundResource and returns that resource's LiveData. The request itself is built
 * inside createCall, which the resource invokes. Saving a user runs on a background thread pool
 * and logs any failure instead of throwing it.
 */
package gsdk.library.tt_sdk_account_impl;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

import timber.log.Timber;

public class AccountRepositoryImpl implements AccountRepository2 {
    /**
     * Created once per repository for ChannelConstants.BSDK_SERVER_URL and reused by every
     * request. Each createCall still makes a new AccountApi proxy from it.
     */
    public final IRetrofit retrofit;

    public AccountRepositoryImpl() {
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> visitorLogin(boolean isCreate,
                                                             @Nullable UserInfoData bspUserInfoData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Visitor login always sends user_type 1, the login id and UI flag from the game
                // config service, and is_create as 1 for true or 0 for false.
                HashMap<String, Object> params = new HashMap<>();
                params.put("user_type", 1);
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                params.put("is_create", isCreate ? 1 : 0);

                // Runs on every createCall, before the request is returned, with the same isCreate
                // flag and the optional earlier user data, which may be null.
                VisitorAccountManager.handleUUIDStuff(isCreate, bspUserInfoData);

                // Every AccountApi call in this class passes true as its first argument.
                return retrofit.create(AccountApi.class).visitorLogin(true, params);
            }
        }.asLiveData();
    }

    @Override
    public void saveLoginAccount(UserInfoData userInfoData) {
        // The insert runs on AsyncTask's shared thread pool. The method returns before the row is
        // written and gives the caller no completion signal.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The DAO receives the result of clone(), not the caller's object. A null
                    // userInfoData fails inside the try and is caught below.
                    ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().insertUserInfo(userInfoData.clone());
                } catch (Exception e) {
                    // Any failure, from a missing database service to a failed insert, is printed
                    // and logged under the gsdk tag, then dropped.
                    e.printStackTrace();
                    Timber.tag("gsdk").e(e);
                }
            }
        });
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> accountLogin(HashMap<String, Object> params) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // params is held by reference and only read when createCall runs, so edits the
                // caller makes before then are sent.
                return retrofit.create(AccountApi.class).login(true, params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> accountLoginCn(HashMap<String, Object> params) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Same flow as accountLogin, but calls the loginCn endpoint.
                return retrofit.create(AccountApi.class).loginCn(true, params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<VisitorStatusResponse>> visitorStatus() {
        return new NetworkOnlyBoundResource<VisitorStatusResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<VisitorStatusResponse>> createCall() {
                // Sends no parameter map, only the leading true flag.
                return retrofit.create(AccountApi.class).visitorStatus(true);
            }
        }.asLiveData();
    }
}
