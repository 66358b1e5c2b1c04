/*
 * A single shared instance connects the game's plugin layer to the Rocket SDK and keeps the SDK
 * settings and login state in its own fields. initSDK fills in the configuration and the first
 * listener, registers the activity lifecycle handlers, and reports the init status through that
 * listener. login and authLogin call Rocket on the main thread, and setLoginResult turns the
 * answer into JSON for the caller while caching the pid, token and user type. The update and web
 * view methods forward to Rocket components and report their outcomes through callBackToClient.
 * mContext is assigned only in initSDK and is cast to Activity elsewhere, so initSDK must run
 * before the other calls.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.google.gson.Gson;
import com.peltetra.framework.base.CustomDialog;
import com.peltetra.framework.base.InitApplication;
import com.peltetra.framework.base.InitResultCallback;
import com.peltetra.framework.cmd.PlatformUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ByteDanceWrapper {
    public final static String LOG_TAG = "bytedance";

    public final String SDK_VERSION = "1.0.0";
    public final String PLUGIN_VERSION = "1.0.0_1.0.0";

    public static final String PLUGIN_ID = "700325";

    /**
     * Looked up once, when the singleton is constructed, and reused by both forced-update methods.
     */
    public IUpgradeService upgradeService = Rocket.getInstance().getComponent(IUpgradeService.class);
    /*
     * region 变量
     */
    public static volatile ByteDanceWrapper mInstance = null;

    public String mBigAppId;
    public String mSubAppId;
    public String mGameId;
    public String mPlatform;
    public String mPluginId;
    public String mPluginName;
    public String mGetRtcTokenUrl;
    public String mGetQuestionnaireAddressUrl;
    public String mCustomerServiceUrl;

    public Context mContext = null;
    public String mPrifix = "";

    public static Gson gson = new Gson();


    /**
     * Reset to -2 on each initSDK call, then set to the errorCode from InitResultCallback. The
     * lifecycle handlers treat any value other than 0 as "not yet initialized".
     */
    public int isInited = -2; // -2: 未初始化  0:初始化成功

    /**
     * Set to the pid on each successful login; getUserID and getUserIDWithPrefix read it.
     */
    public String sUid = "";
    public String userIDPrefix = "";
    public int mUserType = 0;

    public InterfaceUser mUserAdapter = null;
    public InterfaceIAP mIAPAdapter = null;
    /*
     * endregion
     */
    public String r_sdkserver_name = "";
    public String r_token = "";
    public String r_pid = "";

    /**
     * Static and assigned only while still null, so the first initSDK callback receives every
     * later init report, even if a later call passes a different callback.
     */
    public static ILoginCallback listeners;

    /**
     * Set once by enterGameMainScenic and never cleared; the lifecycle handlers stop logging
     * device events after that.
     */
    public static boolean isSnterGameMainScenic = false;

    /*
     * region 单例模式
     */

    public ByteDanceWrapper() {
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * second null check stops two racing threads from each creating one.
     */
    public static ByteDanceWrapper getInstance() {
        if (mInstance == null) {
            synchronized (ByteDanceWrapper.class) {
                if (mInstance == null) {
                    mInstance = new ByteDanceWrapper();
                }
            }
        }
        return mInstance;
    }

    /*
     * endregion
     */

    /*
     * region RSDK插件接口
     */
    // 初始化sdk接口
    public void initSDK(Context ctx, String pluginClassName, Hashtable<String, String> info, Object bridgeRule, ILoginCallback callback) {
        LogD("initSDK:调用初始化方法");
        // 需放在外面，每次调用初始化都需要赋值
        this.isInited = -2;

        // Only one adapter is kept per call; a bridgeRule that is neither InterfaceUser nor
        // InterfaceIAP is ignored.
        if (bridgeRule instanceof InterfaceUser) {
            this.mUserAdapter = (InterfaceUser) bridgeRule;
        } else if (bridgeRule instanceof InterfaceIAP) {
            this.mIAPAdapter = (InterfaceIAP) bridgeRule;
        }

        // Configuration, context and lifecycle registration happen only on the first call. Later
        // calls keep the first values and only redo the adapter assignment and the status report
        // below.
        if (listeners == null) {
            listeners = callback;
            this.mContext = ctx;
            this.mClassName = pluginClassName;
            // mClassName must be set first because both plugin lookups take it as their key.
            this.mPluginId = PluginWrapper.getSuportPluginId(mClassName);
            this.mPluginName = PluginWrapper.getSuportPluginname(mClassName);
            this.mPlatform = info.get("bytedance_r_sdk_platform");
            this.mPrifix = info.get("pid_prefix");
            this.mSubAppId = info.get("r_sub_app_id");
            this.mBigAppId = info.get("r_big_app_id");
            this.mGameId = info.get("game_id");
            this.mGetRtcTokenUrl = info.get("get_rtc_token_url");
            this.mGetQuestionnaireAddressUrl = info.get("get_questionnaire_address_url");
            this.mCustomerServiceUrl = info.get("customer_service_url");

            this.r_sdkserver_name = mPluginName;

            // Placed inside the first-call branch so the lifecycle handlers are registered only
            // once.
            setActivityCallback();
        }

        // The flag is read by reflection from a field named rsdkIsInitialized on the context
        // object; the helper returns null when that field cannot be read.
        final Object obj = this.getPropertyByField("rsdkIsInitialized");
        // true asks InitApplication for the status, null reports a failure, and false reports
        // nothing at all.
        if(obj != null && (Boolean) obj) {
            InitApplication.getInstance().getInitStatus(new InitResultCallback() {
                @Override
                public void onSuccess(int errorCode, InitResult initResult) {
                    // isInited was reset to -2 above, so each initSDK call reports a status at
                    // most once. For example, a second onSuccess with the same errorCode is
                    // skipped.
                    if (isInited != errorCode) {
                        isInited = errorCode;
                        HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("resultCode", initResult.code);
                        // The listener receives code 0 with {"resultCode": ...} on success, and
                        // code 1 on failure.
                        listeners.onSuccessed(0, gson.toJson(paramMap));
                        Log.i(LOG_TAG, "setInited:初始化成功 ");
                    }
                }

                @Override
                public void onFailed(int errorCode, GSDKError initError) {
                    if (isInited != errorCode) {
                        isInited = errorCode;
                        HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("resultCode", initError.getCode());
                        listeners.onFailed(1, gson.toJson(paramMap));
                        Log.i(LOG_TAG, "setInited:初始化失败");
                    }
                }
            });
        } else if (obj == null) {
            // A missing flag is reported like a failed init: code 1, with a fixed message as
            // resultCode.
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("resultCode", "rsdk初始化状态参数未设置");
            listeners.onFailed(1, gson.toJson(paramMap));
        }
    }


    /**
     * 普通登陆
     * @param listener
     */
    public void login(ILoginCallback listener ) {
        Log.i(LOG_TAG, "登陆调用");
        // Runs on the main thread. Silent auto-login is used when Rocket allows it; otherwise a
        // guest login runs on mContext, which must be an Activity.
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                final ILoginCallback callback = listener;
                if(Rocket.getInstance().isCanAutoLoginNoUI()) {
                    Rocket.getInstance().autoLoginNoUI(new IAccountCallback<UserInfoResult>() {
                        public void onSuccess(UserInfoResult result) {
                            // onSuccess can still carry a non-zero gsdkError code, and that case
                            // is treated as a failed login.
                            if(result.gsdkError.getCode() == 0){
                                setLoginResult(true, result, callback);
                            } else {
                                setLoginResult(false, result, callback);
                            }
                        }

                        public void onFailed(UserInfoResult result) {
                            setLoginResult(false, result, callback);
                        }
                    });
                } else {
                    Rocket.getInstance().guestLogin((Activity) mContext, new IAccountCallback<UserInfoResult>() {
                        public void onSuccess(UserInfoResult result) {
                            if(result.gsdkError.getCode() == 0){
                                setLoginResult(true, result, callback);
                            } else {
                                setLoginResult(false, result, callback);
                            }
                        }

                        public void onFailed(UserInfoResult result) {
                            setLoginResult(false, result, callback);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like login but always uses Rocket's third-party login, passing userType through
     * unchanged. The same success and failure handling applies.
     */
    public void authLogin(final int userType, ILoginCallback listener ) {
        Log.i(LOG_TAG, "调用第三方登陆");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                final ILoginCallback callback = listener;
                Rocket.getInstance().authLogin((Activity) mContext, userType, new IAccountCallback<UserInfoResult>() {
                    public void onSuccess(UserInfoResult result) {
                        if(result.gsdkError.getCode() == 0){
                            setLoginResult(true, result, callback);
                        } else {
                            setLoginResult(false, result, callback);
                        }
                    }

                    public void onFailed(UserInfoResult result) {
                        setLoginResult(false, result, callback);
                    }
                });
            }
        });
    }

    /**
     * 设置登录结果
     */
    private void setLoginResult(boolean success, UserInfoResult result, ILoginCallback callback) {
        // On success the caller gets code 2 with pid, pid_prefix, rsdk_sign, user_type and
        // bind_list as JSON. On failure it gets code 5 with only the SDK error code.
        if (success) {
            List<Integer> userTypeList = new ArrayList<>();
            mUserType = result.data.getExtraData().getUserType();
            Object openId = Rocket.getInstance().getSdkOpenId(mContext);
            // A null open id becomes an empty pid rather than the string "null".
            r_pid = openId != null ? String.valueOf(openId) : "";
            sUid = r_pid;
            // A null prefix is stored as "", so getUserIDWithPrefix never prepends "null"; the
            // JSON below still uses the raw mPrifix.
            userIDPrefix = mPrifix != null ? mPrifix : "";
            r_token = result.data.getToken() != null ? result.data.getToken(): "";
            // bind_list holds the user_type of each bound account in the SDK's order. For example,
            // bindings of types 5 and 7 give [5, 7].
            for (ExtraBindData datas : result.data.getExtraData().getI18nBindData()) {
                userTypeList.add(datas.user_type);
            }
            Map<String, Object> paramMap = new HashMap<>();

            paramMap.put("pid", r_pid);
            paramMap.put("pid_prefix", mPrifix);
            paramMap.put("rsdk_sign", r_token);
            paramMap.put("user_type", mUserType);
            paramMap.put("bind_list", userTypeList);

            callback.onSuccessed(2, gson.toJson(paramMap));
        } else {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("resultCode", result.gsdkError.getCode());
            callback.onFailed(5, gson.toJson(paramMap));
        }

    }

    public String getRtcTokenUrl() {
        return mGetRtcTokenUrl;
    }

    public String getQuestionnaireAddressUrl() {
        return mGetQuestionnaireAddressUrl;
    }

    public String getCustomerServiceUrl() {
        return mCustomerServiceUrl;
    }

    public String getBigAppId() {
        return mBigAppId;
    }

    public String getSubAppId() {
        return mSubAppId;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getPluginId() {
        return mPluginId;
    }

    public String getUserID() {
        return sUid;
    }

    public String getGameID() {
        return mGameId;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public String getPrifix() {
        return mPrifix;
    }

    /**
     * Asks Rocket directly, so the answer does not depend on the cached sUid or r_token.
     */
    public boolean isLogined() {
        return Rocket.getInstance().isLogin();
    }

    /**
     * 检测强制更新
     */
    public void checkForcedUpdate() {
        // The callback and dialog are set before tryForceUpgrade so that the check reports through
        // them. "Update needed" sends -1, error -380003 sends -2 and error -380002 sends 0. Any
        // other error, and the no-argument onUpgradeSuccess, only log.
        Log.i(LOG_TAG, "调用checkForcedUpdate");
        final Activity checkActivity = (Activity)mContext;
        upgradeService.setUpgradeCallBack(new IUpgradeCallBack() {
            @Override
            public void onUpgradeSuccess() {
                Log.i(LOG_TAG, "不需要更新");
            }

            @Override
            public void onUpgradeFailed(GSDKError gsdkError) {
                if (gsdkError.getCode() == -380003) {
                    Log.i(LOG_TAG, "请求强更失败");
                    callBackToClient("checkForcedUpdate", "-2", Collections.emptyMap());
                } else if (gsdkError.getCode() == -380002) {
                    Log.i(LOG_TAG, "不需要更新");
                    callBackToClient("checkForcedUpdate", "0", Collections.emptyMap());
                }
            }

            @Override
            public void onUpgradeSuccess(UpgradeCheckResult checkResult) {
                Log.i(LOG_TAG, "需要更新");
                callBackToClient("checkForcedUpdate", "-1", Collections.emptyMap());
            }
        });
        upgradeService.setCustomDialog(new CustomDialog(mContext));
        upgradeService.tryForceUpgrade(checkActivity);
    }

    /**
     * 开始强制更新
     */
    public void startForcedUpdate() {
        Log.i(LOG_TAG, "调用startForcedUpdate");
        final Activity startUpdateActivity = (Activity)mContext;
        // Starts the upgrade flow on mContext, which must be an Activity. Nothing is reported back
        // to the client from here.
        upgradeService.startForceUpgrade(startUpdateActivity);
    }

    /**
     * 内置网页
     * @param loadPayload
     * @param loadUrl
     */
    public void showWebView(String loadPayload, String loadUrl) {
        // Opens the page with orientation 0 in the bundle. Errors from the web view are received
        // and dropped, so the client is never told about them.
        String fullUrl = loadUrl;
        LogD("内置网页：fullUrl=====" + fullUrl);
        Bundle bundle = new Bundle();
        bundle.putInt("orientation",0);
        IWebViewService iWebViewService = Rocket.getInstance().getComponent(IWebViewService.class);
        iWebViewService.showWebView(mContext, loadPayload, fullUrl, bundle, new IWebViewErrorCodeCallback() {
            public void onErrorResponse(GSDKError error) { }
        });
    }

    /**
     * 内置网页
     * @param callBackName
     * @param loadPayload
     * @param loadUrl
     */
    public void showWebViewWithCallback(final String callBackName, final String loadPayload, String loadUrl) {
        String fullUrl = loadUrl;
        LogD("内置网页：fullUrl=====" + fullUrl);
        Bundle bundle = new Bundle();
        bundle.putInt("orientation",0);
        IWebViewService iWebViewService = Rocket.getInstance().getComponent(IWebViewService.class);
        // Closing the page sends "1" with message webViewClosed. An error callback sends "0" when
        // its code is 0 and "-1" otherwise, each with the error message.
        iWebViewService.showWebViewWithCallback(mContext, loadPayload, fullUrl, bundle, new IExitWebViewCallback() {
            @Override
            public void onExit() {
                Map<String, Object> infos = new HashMap<String, Object>();
                infos.put("message", "webViewClosed");
                callBackToClient(callBackName, "1", infos);
            }
        }, new IWebViewErrorCodeCallback() {
            @Override
            public void onErrorResponse(GSDKError error) {
                LogD("内置网页errorCode=" + error.getCode() + " message=" + error.getMessage());
                Map<String, Object> infos = new HashMap<String, Object>();
                infos.put("message", error.getMessage());

                if (error.getCode() == 0 ) {
                    callBackToClient(callBackName, "0", infos);
                } else {
                    callBackToClient(callBackName, "-1", infos);
                }
            }
        });
    }

    /**
     * Joins userIDPrefix and sUid, which a successful login sets to the pid_prefix and pid it
     * reports. For example, "p_" + "42" gives "p_42".
     */
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix() + getUserID());
        return (getUserIDPrefix() + getUserID());
    }

    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
        return this.userIDPrefix;
    }

    public int getLoginUserType() {
        LogD("getLoginUserType() invoked! return: " + mUserType);
        return this.mUserType;
    }

    /**
     * 回调到客户端
     * @param eventType
     * @param code
     * @param infoMap
     */
    public void callBackToClient(String eventType, String code, Map<String, ?> infoMap) {
        // Builds {"functionName": eventType, "params": infoMap} and sends it as the
        // sdkcmd_call_custom_func response with the given code. An empty infoMap leaves out
        // params; for example, checkForcedUpdate sends only functionName. infoMap must not be
        // null.
        Map<String, Object> content = new HashMap<>();
        content.put("functionName", eventType);
        if (!infoMap.isEmpty()) {
            content.put("params", infoMap);
        }
        PlatformUtil.cmdRespon("sdkcmd_call_custom_func", code, gson.toJson(content));
    }

    /**
     * The lifecycle handlers log device events in three phases. Before init reports 0, restart
     * logs 202 and stop logs 201. After init but before enterGameMainScenic they log 1301 and
     * 1300. After that they log nothing.
     */
    public void setActivityCallback() {

        PluginWrapper.setActivityCallback(new IActivityCallback() {


            public void onStart() {

            }

            public void onRestart() {
                Log.d(LOG_TAG, "onRestart:活动重启 ");

                if (isInited != 0) {
                    /**
                     * 初始化前回到前台
                     */
                    Log.d(LOG_TAG, "初始化成功前回到前台打点");
                    InitApplication.getInstance().initDevicesLog(202);
                } else if (!isSnterGameMainScenic) {
                    /**
                     * 进入游戏前回到前台
                     */
                    Log.d(LOG_TAG, "进入游戏前回到前台打点");
                    InitApplication.getInstance().initDevicesLog(1301);
                }
            }

            public void onResume() {

            }

            public void onPause() {
            }

            public void onStop() {
                Log.d(LOG_TAG, "onStop:活动停止 ");

                if (isInited != 0) {
                    /**
                     * 初始化前退到后台
                     */
                    Log.d(LOG_TAG, "初始化成功前退到后台打点");
                    InitApplication.getInstance().initDevicesLog(201);
                } else if (!isSnterGameMainScenic) {
                    /**
                     * 进入游戏前退到后台
                     */
                    Log.d(LOG_TAG, "进入游戏前退到后台打点");
                    InitApplication.getInstance().initDevicesLog(1300);
                }
            }

            public void onDestroy() {
            }

            public void onSaveInstanceState(Bundle outState) {

            }

            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Request codes 1 to 3 go to the client as checkPermission, with permissionType
                // and whether the first result was granted; an empty grantResults counts as
                // denied. Any other code goes to the share service if it exists.
                if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                    HashMap<String, Object> tempLoginHash = new HashMap<String, Object>();
                    tempLoginHash.put("permissionType", requestCode);
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        tempLoginHash.put("permissionStatus", true);
                    } else {
                        tempLoginHash.put("permissionStatus", false);
                    }
                    callBackToClient("checkPermission", "0", tempLoginHash);
                } else {
                    IShareService iShareService = Rocket.getInstance().getComponent(IShareService.class);
                    if (iShareService != null) {
                        iShareService.onRequestPermissionsResult((Activity) mContext, requestCode, permissions, grantResults);
                    }
                }
            }

            public void onNewIntent(Intent intent) {
                // Passes the new intent to Rocket with mContext as the Activity.
                Rocket.getInstance().onNewIntent((Activity) mContext, intent);
            }

            public void onConfigurationChanged(Configuration newConfig) {

            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Activity results are passed to the share service only if that component is
                // available.
                IShareService iShareService = Rocket.getInstance().getComponent(IShareService.class);
                if (iShareService != null) {
                    iShareService.handleShareResultOnActivityResult(requestCode, resultCode, data);
                }
            }

            public void onBackPressed() {
            }

            public void onWindowFocusChanged(boolean hasFocus) {

            }

            public void onCreate(Bundle savedInstanceState) {

            }
        });
    }

    /**
     * 游戏主场景
     * */
    public void enterGameMainScenic() {
        // A one-way switch that ends the pre-game lifecycle logging in onRestart and onStop.
        isSnterGameMainScenic = true;
    }

    /**
     * 是否有网络
     */
    public boolean networkReachable(Context context) {

        // Returns true only when an active network exists and reports itself available. No active
        // network, or any exception while asking, gives false.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null == info) {
                return false;
            } else {
                return info.isAvailable();
            }
        } catch (Exception ex) {
            Log.e("getActiveNetworkInfo", ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    public String getPluginVersion() {
        return this.PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return this.SDK_VERSION;
    }

    /**
     * Set on the first initSDK call; it is the key for the plugin id and name lookups.
     */
    public String mClassName;

    /*
     * region 私有函数
     */
    private Object getPropertyByField(String field) {
        // getDeclaredField searches only the exact runtime class of mContext, not its
        // superclasses. Any exception, including an absent or unreadable field, leaves the result
        // null.
        Object result = null;
        try {
            Class<?> cls = mContext.getClass();
            Field f = cls.getDeclaredField(field);
            result = f.get(mContext);
        } catch (Exception ex) {

        }

        return result;
    }
    /*
     * endregion
     */
    /*
     * region Log函数
     */
    public void LogE(String msg, Exception e) {
        // Logs the stack trace only when an exception is supplied.
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    public void LogD(String msg) {
        // If the debug log call throws, the message is written again at error level together with
        // that exception.
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception ex) {
            LogE(msg, ex);
        }
    }

    /*
     * endregion
     */
}
