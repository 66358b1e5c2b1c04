/*
 * Fetches bridge-method authorization rules and stores them by group in AgeConfirmDialog's rule
 * map. requestAuth gates on the two volatile flags and on age confirmation, builds a JSON body
 * from LazyConfig2 values and enqueues it; the callback walks data, packages, the access-key entry
 * and its content, turning each rule object into a MethodRule. The flag requesting is cleared on
 * every exit path so a failed attempt can be retried, while authorized is set only after a
 * matching content object is parsed, after which requestAuth returns at once.
 */
package gsdk.library.wrapper_jsbridge;

import android.text.TextUtils;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import gsdk.library.wrapper_service_manager.ServiceLocator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsbAuthManager {

    public static final String TAG = "as";
    /**
     * Keys read from the auth response; STATUS_KEY must hold 0 for success.
     */
    public static final String MESSAGE_KEY = "message";
    public static final String STATUS_KEY = "status";
    /**
     * Sent as the item's channel in the request and required back as the channel of the response
     * item.
     */
    public static final String AUTH_CHANNEL_NAME = "_jsb_auth";
    public static final String CHANNEL_KEY = "channel";
    public static final String PACKAGE_TYPE_KEY = "package_type";
    public static final String PACKAGES_KEY = "packages";
    public static final String DATA_KEY = "data";
    public static final String CONTENT_KEY = "content";
    public static final String PATTERN_KEY = "pattern";
    public static final String GROUP_KEY = "group";

    public static final String INCLUDED_METHODS_KEY = "included_methods";
    public static final String EXCLUDED_METHODS_KEY = "excluded_methods";

    /**
     * The response item's package_type must equal this, alongside the channel check, for its
     * content to be used.
     */
    public static final int AUTH_PACKAGE_TYPE = 3;
    /**
     * True while a request is being built or is in flight; every exit of requestAuth and both
     * callbacks reset it.
     */
    public volatile boolean requesting;
    /**
     * Set only in onResponse after content is parsed; requestAuth returns at once while it is
     * true.
     */
    public volatile boolean authorized;

    private JsbAuthManager() {
    }

    public static JsbAuthManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM creates INSTANCE when this holder is first used, which is normally the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final JsbAuthManager INSTANCE = new JsbAuthManager();

        public static JsbAuthManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns nothing; the outcome shows up later as the authorized flag and the stored rules.
     */
    public void requestAuth() {
        //如果已经授权了，或者正在授权，不再进行授权逻辑
        if (authorized) {
            return;
        }

        // A second call while one is pending is ignored rather than queued.
        if (requesting) {
            return;
        }
        requesting = true;

        //记录开始时间，用于统计 auth 异常耗时
        final long start = System.currentTimeMillis();

        try {
            // A null service is logged and requesting reset, without a monitor report.
            BridgeService bridgeService = ServiceLocator.getService(BridgeService.class);
            if (bridgeService != null) {
                LazyConfig2 bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
                if (bridgeLazyConfig != null) {
                    AgeConfirmDialog ageConfirmDialog = AgeConfirmDialog.getInstance();
                    boolean confirmed = ageConfirmDialog.isConfirmed();
                    // Without age confirmation no request is made; requesting is reset so a later
                    // call can try again.
                    if (!confirmed) {
                        requesting = false;
                        return;
                    }
                    AuthService2 authService = RetrofitUtils.createOkService("https://bridge-auth.example/", AuthService2.class);
                    // Used twice: as the member name in the request's deployment object and as the
                    // key looked up in the response's packages.
                    final String accessKey = bridgeLazyConfig.getAccessKey();
                    // Resulting body: {common:{aid, app_version, device_id, os},
                    // deployment:{<accessKey>:[{local_version, channel:_jsb_auth}]}}.
                    JsonObject authBody = new JsonObject();
                    JsonObject deploymentItemsBody = new JsonObject();
                    JsonArray itemsBody = new JsonArray();
                    JsonObject itemBody = new JsonObject();
                    JsonObject commonBody = new JsonObject();
                    commonBody.addProperty("aid", bridgeLazyConfig.getAppId());
                    commonBody.addProperty("app_version", bridgeLazyConfig.getAppVersion());
                    commonBody.addProperty("device_id", bridgeLazyConfig.getDeviceId());
                    commonBody.addProperty("os", 0);

                    authBody.add("common", commonBody);

                    itemBody.addProperty("local_version", 0);
                    itemBody.addProperty("channel", AUTH_CHANNEL_NAME);

                    itemsBody.add(itemBody);

                    deploymentItemsBody.add(accessKey, itemsBody);
                    authBody.add("deployment", deploymentItemsBody);
                    authService.fetchAuth(authBody).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, SsResponse<String> response) {
                            Logger3.logger.log(TAG, "auth 请求成功: ");
                            // Cleared before parsing, so any early return below leaves the manager
                            // ready for another attempt.
                            requesting = false;
                            String content = response.body();
                            // An empty body is only logged and authorized stays false.
                            if (!StringUtils.isEmpty(content)) {
                                try {
                                    JSONObject object = new JSONObject(content);
                                    String message = object.optString(MESSAGE_KEY);
                                    // Status is read here only for the failure log; success is
                                    // judged by isResponseSuccess, which treats a missing status
                                    // as -1.
                                    int status = object.optInt(STATUS_KEY);
                                    if (isResponseSuccess(object)) {
                                        // Expected path: data.packages.<accessKey> is an array
                                        // whose first object carries channel, package_type and
                                        // content.
                                        JSONObject responseData = object.optJSONObject(DATA_KEY);
                                        if (responseData != null) {
                                            JSONObject responsePackages = responseData.optJSONObject(PACKAGES_KEY);
                                            if (responsePackages != null) {
                                                JSONArray responseAccessKeys = responsePackages.optJSONArray(accessKey);
                                                if (responseAccessKeys != null && responseAccessKeys.length() > 0) {
                                                    // Only the first element of the access-key array is
                                                    // examined; others are ignored.
                                                    JSONObject item = responseAccessKeys.optJSONObject(0);
                                                    if (item != null) {
                                                        // A missing channel reads as empty and a missing
                                                        // package_type as 0, so either fails the check
                                                        // below.
                                                        String channel = item.optString(CHANNEL_KEY);
                                                        int packageType = item.optInt(PACKAGE_TYPE_KEY);
                                                        // Both must match; a mismatch returns without
                                                        // setting authorized.
                                                        if (packageType != AUTH_PACKAGE_TYPE || !TextUtils.equals(channel, AUTH_CHANNEL_NAME)) {
                                                            Logger3.logger.log(TAG, "auth 请求成功，但不属于鉴权用的域名列表");
                                                            return;
                                                        }
                                                        JSONObject responseContent = item.optJSONObject(CONTENT_KEY);
                                                        if (responseContent != null) {
                                                            // Each key of content is a group name whose value is
                                                            // an array of rule objects; a key with a non-array
                                                            // value is logged and skipped.
                                                            Iterator<String> keys = responseContent.keys();
                                                            while (keys.hasNext()) {
                                                                String group = keys.next();
                                                                JSONArray authRules = responseContent.optJSONArray(group);
                                                                if (authRules != null) {
                                                                    List<MethodRule> methodRules = new ArrayList<>();
                                                                    for (int i = 0; i < authRules.length(); i++) {
                                                                        MethodRule methodRule = new MethodRule();
                                                                        JSONObject ruleJson = (JSONObject) authRules.get(i);
                                                                        if (ruleJson != null) {
                                                                            // optString gives an empty string for a missing key,
                                                                            // so setGroup then replaces MethodRule's default
                                                                            // group with it.
                                                                            String pattern = ruleJson.optString(PATTERN_KEY);
                                                                            String ruleGroup = ruleJson.optString(GROUP_KEY);
                                                                            methodRule.setPattern(pattern);
                                                                            methodRule.setGroup(ruleGroup);
                                                                            JSONArray includedMethodArray = ruleJson.optJSONArray(INCLUDED_METHODS_KEY);
                                                                            // A missing array leaves the rule's list null,
                                                                            // distinguishing it from an empty array, which
                                                                            // yields an empty list.
                                                                            if (includedMethodArray != null) {
                                                                                List<String> includedMethods = new ArrayList<>();
                                                                                for (int j = 0; j < includedMethodArray.length(); j++) {
                                                                                    String method = includedMethodArray.optString(j);
                                                                                    includedMethods.add(method);
                                                                                }
                                                                                methodRule.setIncludedMethods(includedMethods);
                                                                            } else {
                                                                                Logger3.logger.log(TAG, "auth 请求成功，但是 includedMethodArray 为空");
                                                                            }
                                                                            JSONArray excludedMethodArray = ruleJson.optJSONArray(EXCLUDED_METHODS_KEY);
                                                                            if (excludedMethodArray != null) {
                                                                                List<String> excludedMethods = new ArrayList<>();
                                                                                for (int k = 0; k < excludedMethodArray.length(); k++) {
                                                                                    String method = excludedMethodArray.optString(k);
                                                                                    excludedMethods.add(method);
                                                                                }
                                                                                methodRule.setExcludedMethods(excludedMethods);
                                                                            } else {
                                                                                Logger3.logger.log(TAG, "auth 请求成功，但是 excludedMethodArray 为空");
                                                                            }
                                                                            // Every rule object is added, even one without
                                                                            // either method array.
                                                                            methodRules.add(methodRule);
                                                                        }
                                                                    }
                                                                    // Puts the group's list into the shared map,
                                                                    // replacing any list an earlier response stored for
                                                                    // that group; groups absent from this response keep
                                                                    // their old entries.
                                                                    AgeConfirmDialog.getInstance().getRules().put(group, methodRules);
                                                                } else {
                                                                    Logger3.logger.log(TAG, "auth 请求成功，但是 authRules 为空");
                                                                }
                                                            }
                                                            // Reached whenever content is an object, even an
                                                            // empty one or one whose groups all lacked arrays.
                                                            authorized = true;
                                                        } else {
                                                            Logger3.logger.log(TAG, "请求成功，但 content 为空");
                                                        }
                                                    } else {
                                                        Logger3.logger.log(TAG, "auth 请求成功，但是 responseContent 为空");
                                                    }
                                                } else {
                                                    Logger3.logger.log(TAG, "auth 请求成功，但是 accessKeys 为空");
                                                }
                                            } else {
                                                Logger3.logger.log(TAG, "auth 请求成功，但是 packages 为空");
                                            }
                                        } else {
                                            Logger3.logger.log(TAG, "auth 请求成功，但是 data 为空");
                                        }
                                    } else {
                                        Logger3.logger.log(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Logger3.logger.log(TAG, "auth 请求成功，但是内容为空");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Transport failure only logs, so a later requestAuth call can retry.
                            requesting = false;
                            Logger3.logger.log(TAG, "auth 请求异常: " + t.getMessage());
                        }
                    });
                } else {
                    requesting = false;
                    Logger3.logger.log(TAG, "bridgeLazyConfig == null");
                }
            } else {
                requesting = false;
                Logger3.logger.log(TAG, "bridgeService == null");
            }
        } catch (Throwable throwable) {
            requesting = false;
            Logger3.logger.log(TAG, "auth 请求异常: " + throwable.getMessage());

            JSONObject obj1 = new JSONObject();
            JsonUtils.optPut(obj1, "auth_error_time_cost", System.currentTimeMillis() - start);
            JSONObject obj2 = new JSONObject();
            JsonUtils.optPut(obj2, "error_msg", "auth 请求异常: " + throwable.getMessage());
            // The report carries the time cost as one object and the error message as another.
            MonitorReporter.monitor.report(1, "requestAuth", obj1, obj2);
        }

    }

    public static boolean isResponseSuccess(JSONObject object) {
        boolean statusOk = checkStatusOk(object);
        return statusOk;
    }

    public static boolean checkStatusOk(JSONObject object) {
        // Success means status is exactly 0; a null object or a missing status, read as -1, fails.
        return object != null && object.optInt(STATUS_KEY, -1) == 0;
    }

}
