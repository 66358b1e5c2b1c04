/*
 * Serves the local account history and account deletion to view models as LiveData of Resource,
 * and routes a second game entry to SecondEnterRepositoryImpl. The first two wrap a
 * NetworkBoundResource that declines fetching and takes its data from the user-info DAO, on
 * executors obtained from the main internal service. Deletion runs on AsyncTask's thread pool and
 * reports through a MutableLiveData. When LatestLoginInfoManager treats the deleted record as the
 * first one, the account login flag is cleared. The DAO and a Retrofit client for
 * ChannelConstants.BSDK_SERVER_URL are fetched from ModuleManager when the repository is built.
 */
package gsdk.library.tt_sdk_account_impl;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.List;

import timber.log.Timber;

public class AccountRepositoryImpl2 implements AccountRepository3 {

    /**
     * Looked up once per instance. Both resource methods read this DAO, and deletion also hands it
     * to LatestLoginInfoManager.
     */
    public UserInfoDao userInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class)
            .getUserInfoDao();
    public final IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
            .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

    @Override
    public LiveData<Resource<List<UserInfoData>>> loadHistoryAccounts() {
        IMainInternalService internalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return new NetworkBoundResource<List<UserInfoData>, List<UserInfoData>>(
                internalService.getExecutor(0),
                internalService.getExecutor(3)) {

            // False for every input, null included, so this resource is driven by loadFromDb.
            @Override
            public boolean shouldFetch(@Nullable List<UserInfoData> data) {
                return false;
            }

            @NonNull
            @Override
            public LiveData<List<UserInfoData>> loadFromDb() {
                // If the DAO query throws, an empty MutableLiveData is returned so the resource
                // still has a source to observe. It never holds a value.
                try {
                    return userInfoDao.getHistoryAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MutableLiveData<>();
                }
            }

            @Override
            public void saveCallResult(@NonNull List<UserInfoData> response) {

            }

            @NonNull
            @Override
            public LiveData<ApiResponse<List<UserInfoData>>> createCall() {
                return null;
            }
        }.asLiveData();

    }

    @Override
    public LiveData<Resource<UserInfoData>> deleteUserAccount(UserInfoData userInfo) {
        IMainInternalService internalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return new NetworkBoundResource<UserInfoData, UserInfoData>(
                internalService.getExecutor(0),
                internalService.getExecutor(3)) {
            @Override
            public void saveCallResult(@NonNull UserInfoData response) {

            }

            @Override
            public boolean shouldFetch(@Nullable UserInfoData data) {
                return false;
            }

            @NonNull
            @Override
            public LiveData<UserInfoData> loadFromDb() {
                // The DAO work runs on AsyncTask's shared thread pool. This method returns
                // deleteResult at once, and the value arrives later through postValue, which may
                // be called from a worker thread.
                MutableLiveData<UserInfoData> deleteResult = new MutableLiveData<>();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked before the delete, so it sees the table while the record is
                            // still present.
                            boolean isFirstDelete = LatestLoginInfoManager.isDeleteFirstUserInfo(userInfoDao, userInfo);
                            // Only the login-flag update depends on the deleted count. The same
                            // userInfo is posted whether the count is positive or 0.
                            if (userInfoDao.deleteAccount(userInfo) > 0) {
                                if (isFirstDelete) {
                                    LatestLoginInfoManager.setGsdkAccountIsLogin(false);
                                }
                                deleteResult.postValue(userInfo);
                            } else {
                                deleteResult.postValue(userInfo);
                            }
                        } catch (Exception e) {
                            // On an exception null is posted so deleteResult still emits.
                            e.printStackTrace();
                            Timber.tag("gsdk").e(e);
                            deleteResult.postValue(null);
                        }
                    }
                });
                return deleteResult;
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoData>> createCall() {
                return null;
            }
        }.asLiveData();
    }

    /**
     * The flavor picks the call: non-CN builds use secondEnterGame and CN builds use
     * secondEnterGameCn, each on a new SecondEnterRepositoryImpl.
     */
    @Override
    public LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfo) {
        if (!FlavorUtilKt.isCnFlavor()) {
            return new SecondEnterRepositoryImpl().secondEnterGame(userInfo);
        } else {
            return new SecondEnterRepositoryImpl().secondEnterGameCn(userInfo);
        }
    }
}
