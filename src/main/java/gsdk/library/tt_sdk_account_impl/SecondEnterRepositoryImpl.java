/*
 * Sends second-enter login requests that reuse a stored user's token and id, with a main endpoint
 * and a Cn endpoint. The constructor tries to get the user DAO and logs and continues if that
 * fails. It then builds one Retrofit client for the SDK server URL, which both methods share. Each
 * method wraps a single AccountApi call in a NetworkOnlyBoundResource. Its createCall builds the
 * parameter map from the given UserInfoData and the game config service.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

import timber.log.Timber;

public class SecondEnterRepositoryImpl implements SecondEnterRepository {
    public final IRetrofit retrofit;
    /**
     * Stays null when the database service lookup in the constructor throws.
     */
    public UserInfoDao userInfoDao;

    public SecondEnterRepositoryImpl() {
        try {
            userInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }

        // This runs outside the try, so a failure while creating the Retrofit client is not caught
        // here and leaves the constructor.
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfoData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, Object> params = new HashMap<>();
                // The UserInfoData fields are read when createCall runs. A null userInfoData
                // throws at that point.
                params.put("token", userInfoData.token);
                params.put("user_type", userInfoData.userType);
                params.put("user_id", userInfoData.userId);
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                // Only this main-endpoint method sends is_sc_login.
                params.put("is_sc_login", userInfoData.isScLogin);

                // userType 1, the same user_type that visitorLogin sends, also runs
                // handleUUIDStuff before the request. Other user types skip it.
                if (userInfoData.userType == 1) {
                    VisitorAccountManager.handleUUIDStuff(userInfoData);
                }
                return retrofit.create(AccountApi.class).secondLogin(true, params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondEnterGameCn(UserInfoData userInfoData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Sends the same five parameters as secondEnterGame, but without is_sc_login and
                // without the handleUUIDStuff step.
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", userInfoData.token);
                params.put("user_type", userInfoData.userType);
                params.put("user_id", userInfoData.userId);
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                return retrofit.create(AccountApi.class).secondLoginCn(true, params);
            }
        }.asLiveData();
    }
}
