/*
 * Loads the cloud configuration row. It serves the cached database row until a device id exists,
 * then fetches from the server with the channel op as channel_id. Each fetchCloudData call builds
 * its own NetworkBoundResource, and the row handed to shouldFetch is kept so a saved response can
 * be compared with it. A changed run of policy or protocol digits sets the "updateProtocolTag"
 * preference. Outcomes are reported as a "login_initialization" log, and each fetch's source is
 * recorded in requestStates for getRequestState.
 */
package gsdk.impl.main.DEFAULT;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.RequestState;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import gsdk.library.wrapper_applog.AppLogParams;
import timber.log.Timber;

public class CloudRepository implements CloudDataSource {
    public static final String TAG = "CloudRepository";

    /**
     * Built once in the constructor against GSDK_SERVER_URL and shared by every fetch.
     */
    public final IRetrofit retrofit;
    public final RequestCloudDao dao;
    /**
     * Not written by fetchCloudData: each fetch keeps its own row passed to shouldFetch so that
     * saveResponseData can compare the old and new protocol urls.
     */
    public RequestCloudData cloudData;
    /**
     * Keyed by fetch source. Only the two source strings handled in shouldFetchFromServer are ever
     * written, and each is overwritten by the latest fetch for it.
     */
    public volatile HashMap<String, RequestState> requestStates;

    public CloudRepository(RequestCloudDao dao) {
        this.dao = dao;
        this.retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        requestStates = new HashMap<>();
    }

    @Override
    public LiveData<Resource<RequestCloudData>> fetchCloudData(String source) {
        // The two executors are taken from SchedulerService by index and passed straight to
        // NetworkBoundResource.
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(
                SchedulerService.getInstance().getExecutor(0),
                SchedulerService.getInstance().getExecutor(3)
        ) {
            // The row passed to shouldFetch for this request only. It is cleared after a save or a
            // failure.
            private RequestCloudData cloudData;

            @Override
            public void onFetchFailed(RequestCloudResponse response) {
                handleFetchError(response);
            }

            @Override
            public void saveCallResult(@NonNull RequestCloudResponse item) {
                saveResponseData(item);
            }

            @Override
            public boolean shouldFetch(@Nullable RequestCloudData data) {
                return shouldFetchFromServer(data);
            }

            public void saveResponseData(@NonNull RequestCloudResponse response) {
                RequestCloudData data = response.data;
                // A response with no data is ignored: there is no comparison, no log and no
                // insert, and cloudData is left set.
                if (data != null) {
                    // Compares before clearing. If shouldFetch never stored a row,
                    // checkProtocolUpdate returns without a check.
                    checkProtocolUpdate(data, cloudData);
                    cloudData = null;
                    // A null code and message are logged as error_code "0" and an empty error_msg.
                    // The log goes out before the insert, so it is sent even when the insert then
                    // fails.
                    sendLoginInitLog(null, null);
                    // Every saved row gets id 1, the same id each time.
                    response.data.id = 1;
                    try {
                        dao.insert(response.data);
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                        e.printStackTrace();
                    }
                }
            }

            public void handleFetchError(RequestCloudResponse response) {
                cloudData = null;
                // A null response clears the stored row but sends no log. Otherwise the numeric
                // code is logged as its decimal string.
                if (response != null) {
                    sendLoginInitLog(String.valueOf(response.code), response.message);
                }
            }

            // Only go to the server once a device id is available; otherwise use the cached row.
            public boolean shouldFetchFromServer(@Nullable RequestCloudData data) {
                cloudData = data;
                boolean fetchRemote;
                RequestState requestTag;
                // Example: with no device id yet, a fetch from
                // "source_channel_init_on_home_activity" records REQUEST_DB and returns false, so
                // only the cached row is used. Once a device id exists, the same source records
                // REQUEST_SERVER.
                if (TextUtils.isEmpty(AppLogParams.getDeviceId())) {
                    requestTag = RequestState.REQUEST_DB;
                    fetchRemote = false;
                } else {
                    requestTag = RequestState.REQUEST_SERVER;
                    fetchRemote = true;
                }
                // Other sources, including null or empty ones, still decide the fetch but leave
                // requestStates untouched, so getRequestState keeps returning NOT_REQUEST for
                // them.
                if (!TextUtils.isEmpty(source)) {
                    switch (source) {
                        case "source_channel_load_cloud_info_after_did_ready":
                            requestStates.put("source_channel_load_cloud_info_after_did_ready", requestTag);
                            break;
                        case "source_channel_init_on_home_activity":
                            requestStates.put("source_channel_init_on_home_activity", requestTag);
                            break;
                        default:
                            break;
                    }
                }
                return fetchRemote;
            }

            @NonNull
            @Override
            public LiveData<RequestCloudData> loadFromDb() {
                // A DAO failure is logged and replaced by a LiveData that starts with no value.
                try {
                    return dao.getLast();
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                    e.printStackTrace();
                    return new MutableLiveData<>();
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<RequestCloudResponse>> createCall() {
                CloudApi cloudApi = retrofit.create(CloudApi.class);
                // The parameter map carries only channel_id. The CloudApi proxy is created on each
                // call from the shared retrofit.
                Map<String, String> para = new HashMap<>();
                para.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class)
                        .getSdkConfig().getChannelOp());
                return cloudApi.requestCloud(para);
            }

        }.asLiveData();
    }

    /**
     * Nothing is compared when no earlier row exists. Example: old urls "p12345678" and "q" give
     * "12345678"+"0", and new urls "p12345679" and "q" give "12345679"+"0". The strings differ, so
     * the flag is set to true; this method never resets it.
     */
    private void checkProtocolUpdate(RequestCloudData newData, RequestCloudData oldData) {
        if (oldData == null){
            return;
        }
        try {
            String newProtocol = extractDigits(newData.policyUrl) + extractDigits(newData.protocolUrl);
            String oldProtocol = extractDigits(oldData.policyUrl) + extractDigits(oldData.protocolUrl);
            if (!newProtocol.equals(oldProtocol)) {
                SpUtil.setSharedPreferences("updateProtocolTag", true,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        } catch (Exception e) {
            // A null url makes Pattern.matcher throw NullPointerException, which lands here, so
            // the flag is left unchanged and only a warning is logged.
            Timber.tag(TAG).w(e);

        }
    }

    // First run of at least 8 digits in the url, "0" if there is none.
    private String extractDigits(String source) {
        // The quantifier is greedy, so a run of twelve digits is returned whole rather than just
        // its first eight.
        Pattern pattern = Pattern.compile("[0-9]{8,}");
        Matcher matcher = pattern.matcher(source);
        String result = "0";
        if (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }

    private void sendLoginInitLog(@Nullable String errorCode, @Nullable String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("error_code", TextUtils.isEmpty(errorCode) ? "0" : errorCode);
            object.put("error_msg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            object.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when building the JSON failed, carrying whichever fields were added before the
        // failure.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_initialization", object);
    }

    public RequestState getRequestState(String key) {
        RequestState requestState = requestStates.get(key);
        // A source never recorded reads as NOT_REQUEST rather than null.
        return requestState == null ? RequestState.NOT_REQUEST : requestState;
    }
}
