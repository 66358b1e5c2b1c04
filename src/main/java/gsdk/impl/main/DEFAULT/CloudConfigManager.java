/*
 * Holds the cloud-side configuration for login and agreement screens in a lazily created shared
 * instance and answers getters from it. cloudData starts as locally built defaults and is replaced
 * by two paths: loadCloud posts a query to CloudQueryTrigger, whose LiveData result reaches
 * onResourceChanged, while fetchCloudConfig calls the server directly and hands the answer to
 * CloudResponseCallback, which falls back to the last database row through loadCachedData. The
 * requesting flag keeps one query-trigger request pending at a time, and dataLoaded records
 * whether the last finished query delivered data. Many getters substitute a fixed default when
 * cloudData is null.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.cloud.api.RequestState;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeManager;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CloudConfigManager implements NetworkChangeReceiver.INetworkAvailable {

    /**
     * Passed to SchedulerService.getExecutor in the constructor when the LiveData observer has to
     * be registered from a thread other than the main one.
     */
    public static final int ACTIVITY_EXECUTOR_ID = 3;
    public static final int SCHEDULER_EXECUTOR_ID = 4;
    public static final int RETRY_LIMIT_ID = 13;
    public static final int DEFAULT_TIMEOUT_ID = 14;
    public static final int MAX_ID = 16;

    public static final String LOG_TAG = "cloud_manager";

    public static final int VERSION_CODE = 2;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    public static volatile CloudConfigManager instance;

    /**
     * Set true only by a SUCCESS result that carries data; ERROR or a SUCCESS without data clears
     * it. While it is true, isAvailable stops counting.
     */
    public boolean dataLoaded = false;
    public boolean loginReady = false;
    /**
     * Set by loadCloud and cleared when any non-LOADING result arrives, so a second loadCloud
     * while a query is pending is dropped.
     */
    public boolean requesting = false;

    public IDatabaseService databaseService;
    public RequestCloudData cloudData;
    public CloudRepository cloudRepository;
    /**
     * Null when the constructor could not build it; loadCloud then does nothing and no observer is
     * attached.
     */
    public CloudQueryTrigger cloudViewModel;

    /**
     * Static, so it is shared by every instance; isAvailable raises it to at most 2.
     */
    public static int retryCount;

    /**
     * Fallback returned by getZbProtocolUrl, and the zbProtocolUrl value in the built defaults.
     */
    public static final String DEFAULT_PROTOCOL_URL = "https://static.example/obj/game/index.html";

    // 供回调类访问内部状态
    public static RequestCloudData assignCloudData(CloudConfigManager manager, RequestCloudData data) {
        manager.cloudData = data;
        return data;
    }

    public static RequestCloudData getCloudData(CloudConfigManager manager) {
        return manager.cloudData;
    }

    public static ProtocolAddressData buildProtocolAddress(CloudConfigManager manager) {
        return manager.buildProtocolAddressData();
    }

    /**
     * Lets callbacks in this package reach the private loadCachedData; the callback they pass runs
     * on a pool thread.
     */
    public static void loadCachedDataFor(CloudConfigManager manager, ICallback<RequestCloudData> callback) {
        manager.loadCachedData(callback);
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads that both passed the first check from
     * each building a manager.
     */
    public static CloudConfigManager getInstance() {
        if (null == instance) {
            synchronized (CloudConfigManager.class) {
                if (null == instance) {
                    instance = new CloudConfigManager();
                }
            }
        }

        return instance;
    }

    public CloudConfigManager() {
        databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // This object is passed as the INetworkAvailable listener, registered through the app
        // context.
        NetworkChangeManager.getInstance().register(service.getAppContext(), this);
        // A failure here is logged and swallowed. It leaves cloudViewModel null, and
        // cloudRepository too if the DAO call itself threw.
        try {
            RequestCloudDao dao = databaseService.requestCloudDao();
            cloudRepository = new CloudRepository(dao);
            cloudViewModel = new CloudQueryTrigger(cloudRepository);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
        Observer<Resource<RequestCloudData>> observer = this::onResourceChanged;
        if (cloudViewModel != null) {
            // LiveData.observeForever must be called on the main thread, so from any other thread
            // the registration is queued on the executor selected by ACTIVITY_EXECUTOR_ID.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                cloudViewModel.getResult().observeForever(observer);
            } else {
                SchedulerService.getInstance().getExecutor(ACTIVITY_EXECUTOR_ID)
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                cloudViewModel.getResult().observeForever(observer);
                            }
                        });
            }
        }
        // Defaults are assigned last, so getters that read cloudData without a null check have
        // values before any query result lands.
        cloudData = createDefaultCloudData();
    }

    /**
     * 处理查询结果，缓存最新配置
     */
    private void onResourceChanged(Resource<RequestCloudData> resource) {
        if (null == resource) {
            return;
        }
        // Any non-null data replaces cloudData whatever the status, so a LOADING or ERROR resource
        // that carries data still updates the getters.
        if (null != resource.data) {
            cloudData = resource.data;
        }
        switch (resource.status) {
            case SUCCESS:
                // Only a SUCCESS with data counts as loaded, and a non-empty skin is also saved to
                // shared preferences under "skin".
                if (null != resource.data) {
                    dataLoaded = true;
                    if (!TextUtils.isEmpty(cloudData.skin)) {
                        SpUtil.setSharedPreferences("skin", cloudData.skin, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    }
                } else {
                    dataLoaded = false;
                }
                break;
            case ERROR:
                dataLoaded = false;
                break;
            default:
                break;
        }
        // Every non-LOADING status releases the guard in loadCloud. Example: ERROR with data
        // updates cloudData, sets dataLoaded to false and clears requesting.
        if (resource.status != Resource.Status.LOADING) {
            requesting = false;
        }
    }

    /**
     * 构建默认配置
     */
    private RequestCloudData createDefaultCloudData() {
        // Agreement and policy entries start as the bundled texts from AgreementTextHelper, and
        // both display_visitor and pass_emulator follow the SDK config's isNeedVisitor flag.
        RequestCloudData requestCloudData = new RequestCloudData();
        requestCloudData.logoUrl = "";
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        requestCloudData.protocolUrl = AgreementTextHelper.getUserAgreementText(context);
        requestCloudData.policyUrl = AgreementTextHelper.getPrivacyPolicyText(context);
        requestCloudData.zbProtocolUrl = DEFAULT_PROTOCOL_URL;
        requestCloudData.little_helper = "false";
        requestCloudData.display_visitor = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;
        requestCloudData.unlimited_visitor_status = false;
        requestCloudData.multi_bind_status = false;
        requestCloudData.game_net_quality_report = false;
        requestCloudData.pass_emulator = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;
        requestCloudData.display_visitor_conf = true;
        requestCloudData.gateType = 0;
        requestCloudData.ageLimit = 0;
        requestCloudData.gateCD = 0;
        requestCloudData.pass_emulator_payment = true;
        return requestCloudData;
    }

    /**
     * 接口请求云控配置
     */
    public void refresh() {
        // An empty entrance string is passed as the trigger source.
        loadCloud("");
    }

    /**
     * 请求云端配置
     *
     * @param entrance 触发请求入口
     */
    public void loadCloud(String entrance) {
        // Drops the call when a query is already pending or the trigger could not be built;
        // requesting is cleared only in onResourceChanged.
        if (cloudViewModel != null && !requesting) {
            requesting = true;
            cloudViewModel.postQuery(entrance);
        }
    }

    /**
     * 获取隐私协议和用户协议地址
     *
     * @param callback 返回cloud结果
     */
    public void fetchCloudConfig(final ICloudServiceCallback<ProtocolAddressData> callback) {
        // Works independently of loadCloud: it builds a Retrofit client for the SDK server, sends
        // channel_id from the SDK config and leaves requesting and dataLoaded untouched.
        // CloudResponseCallback updates cloudData and completes the callback.
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        CloudApi cloudApi = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CloudApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        Call<RequestCloudResponse> requestCloudResponseCall =
                cloudApi.requestCloudWithCall(params);
        // enqueue returns at once. The callback runs later and always ends in callback.onSuccess,
        // with addresses built from the server data, the cached row or the existing cloudData.
        requestCloudResponseCall.enqueue(new CloudResponseCallback(this, callback));
    }

    /**
     * @return 用户协议的地址
     */
    public String getProtocolUrl() {
        // A null or empty stored URL falls back to the bundled agreement text; cloudData itself
        // must be non-null here.
        if (TextUtils.isEmpty(cloudData.protocolUrl)) {
            return AgreementTextHelper.getUserAgreementText(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return cloudData.protocolUrl;
    }

    /***
     * 隐私政策
     */
    public String getPolicyUrl() {
        // Uses the same fallback as getProtocolUrl, with the bundled privacy policy text.
        if (TextUtils.isEmpty(cloudData.policyUrl)) {
            return AgreementTextHelper.getPrivacyPolicyText(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return cloudData.policyUrl;
    }

    /**
     * @return 协议勾选
     */
    public boolean isProtocolChecked() {
        return cloudData.protocolCheck;
    }

    /**
     * 获取logo地址
     */
    public String getLogoUrl() {
        return cloudData.logoUrl;
    }

    /**
     * @return identityType
     */
    public int getIdentityType() {
        return cloudData.identityType;
    }

    /**
     * @return little_helper 是否为 "true"
     */
    public boolean isLittleHelper() {
        // Only the exact lowercase string "true" counts; null or "TRUE" give false.
        return "true".equals(cloudData.little_helper);
    }

    /**
     * @return display_visitor，无配置时为 true
     */
    public boolean shouldDisplayVisitor() {
        // Unlike isVisitorDisplayed, a null cloudData yields true here.
        return cloudData != null ? cloudData.display_visitor : true;
    }

    public boolean isVisitorDisplayed() {
        return cloudData.display_visitor;
    }

    public boolean isLoginWayHidden(int loginType) {
        // The cleanApp SDK flag hides every login type regardless of cloud data. Otherwise a
        // present cloudData decides by its hide list, and the channel check runs only when
        // cloudData is null. Example: a hide_login_way holding 2 and 5 gives true for loginType 5
        // and false for loginType 3.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp) {
            return true;
        }
        if (null != cloudData) {
            return containsHiddenLoginWay(loginType);
        } else {
            return isKuaishouPangoChannel();
        }
    }

    private boolean containsHiddenLoginWay(int loginType) {
        // A null or empty hide list means nothing is hidden.
        return cloudData != null && cloudData.hide_login_way != null
                && cloudData.hide_login_way.size() > 0 &&
                cloudData.hide_login_way.contains(loginType);
    }

    /**
     * 获取登录方式列表
     */
    public List<Integer> getLoginList() {
        if (cloudData != null) {
            // Returns the stored list itself, so callers share it with cloudData; a new empty list
            // is made only when cloudData is null.
            return cloudData.loginList;
        }
        return new ArrayList<>();
    }

    /**
     * @return 渠道是否包含 kuaishou
     */
    private boolean isKuaishouPangoChannel() {
        // True when the pango link channel is non-empty and contains the fixed marker string. This
        // is the same test as the public channel check further down.
        String pangoChannel =
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        return !TextUtils.isEmpty(pangoChannel) && pangoChannel.contains("kuaishou");
    }

    /**
     * @param loginReady 登录就绪
     */
    public void setLoginReady(boolean loginReady) {
        this.loginReady = loginReady;
    }

    /**
     * @return 登录就绪
     */
    public boolean isLoginReady() {
        return loginReady;
    }

    /**
     * @return 一键登录配置
     */
    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        }
        // Returns an empty string rather than null when no data is held.
        return "";
    }

    /**
     * @return 渠道是否包含 kuaishou
     */
    public boolean isKuaishouChannel() {
        String pangoChannel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        return !TextUtils.isEmpty(pangoChannel) && pangoChannel.contains("kuaishou");
    }

    /**
     * @return 是否支持无限制一键游客(true/false)
     */
    public boolean isUnlimitedVisitor() {
        if (cloudData != null) {
            return cloudData.unlimited_visitor_status;
        }
        return false;
    }

    //是否允许多绑定
    public boolean isMultiBindEnabled() {
        if (cloudData != null) {
            return cloudData.multi_bind_status;
        }
        return false;
    }


    public boolean isCanUnbind() {
        // With no data, unbinding is allowed (true), while the numeric limit and gate getters
        // below return 0.
        if (cloudData != null) {
            return cloudData.isCanUnbind;
        } else {
            return true;
        }
    }

    public int getBindLimit() {
        if (cloudData != null) {
            return cloudData.bindLimit;
        } else {
            return 0;
        }
    }

    public int getGateType() {
        if (cloudData != null) {
            return cloudData.gateType;
        } else {
            return 0;
        }
    }

    public int getAgeLimit() {
        if (cloudData != null) {
            return cloudData.ageLimit;
        } else {
            return 0;
        }
    }

    public int getGateCD() {
        if (cloudData != null) {
            return cloudData.gateCD;
        } else {
            return 0;
        }
    }

    public boolean isCleanApp() {
        // Reads the flag from the SDK config, and returns false when no config is present.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp;
        }
        return false;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * @return 请求状态
     */
    public RequestState getRequestState(String event) {
        // Requires the cloudRepository built in the constructor; the state lookup is keyed by
        // event.
        return cloudRepository.getRequestState(event);
    }

    /**
     * @return zbProtocolUrl，为空时返回默认地址
     */
    public String getZbProtocolUrl() {
        // A null cloudData, or a null or empty zbProtocolUrl, gives DEFAULT_PROTOCOL_URL.
        if (null != cloudData) {
            if (!TextUtils.isEmpty(cloudData.zbProtocolUrl)) {
                return cloudData.zbProtocolUrl;
            }
        }
        return DEFAULT_PROTOCOL_URL;
    }

    /**
     * @return 是否允许模拟器
     */
    public boolean isPassEmulator() {
        return cloudData.pass_emulator;
    }

    /**
     * @return 游客开关，默认 true
     */
    public boolean isDisplayVisitorConf() {
        return cloudData.display_visitor_conf;
    }

    public boolean hasLoadedData() {
        return dataLoaded;
    }

    @Override
    public void isAvailable(boolean isAvailable) {
        // Network callback: while nothing is loaded and no query is pending, each "available"
        // event raises the shared retryCount, capped at 2. Events reporting the network as
        // unavailable are ignored.
        if (isAvailable) {
            if (retryCount < 2 && !dataLoaded && !requesting) {
                retryCount++;
            }
        }
    }

    /**
     * @return 当前云控配置
     */
    public RequestCloudData getCloudData() {
        return cloudData;
    }

    private void loadCachedData(ICallback<RequestCloudData> callback) {
        // The DAO read runs on the shared AsyncTask pool, so the callback methods execute on that
        // pool thread rather than on the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestCloudData requestCloudData = null;
                try {
                    requestCloudData = databaseService.requestCloudDao().getLastWithThread();
                    // A null row and an exception both report onFailed(null), so callers cannot
                    // tell an empty table from a read error.
                    if (requestCloudData != null) {
                        callback.onSuccess(requestCloudData);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Exception e) {
                    Timber.tag(LOG_TAG).e(e);
                    callback.onFailed(null);
                }
            }
        });
    }

    private ProtocolAddressData buildProtocolAddressData() {
        ProtocolAddressData protocolAddressData = new ProtocolAddressData();
        // Copies the stored URLs. Missing or empty ones, like a null cloudData, fall back to the
        // bundled texts.
        if (null != cloudData) {
            protocolAddressData.userAgreementUrl = getProtocolUrl();
            protocolAddressData.privacyPolicy = getPolicyUrl();
        } else {
            protocolAddressData.userAgreementUrl = AgreementTextHelper.getUserAgreementText(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            protocolAddressData.privacyPolicy = AgreementTextHelper.getPrivacyPolicyText(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return protocolAddressData;
    }

    public boolean isPassEmulatorPayment() {
        // Returns false when cloudData is null; the defaults from createDefaultCloudData set this
        // flag to true.
        return null != cloudData ? cloudData.pass_emulator_payment : false;
    }
}
