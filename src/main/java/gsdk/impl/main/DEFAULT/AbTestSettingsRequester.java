/*
 * Fetches A/B-test settings from the SDK server and turns the reply into a SettingsResult for the
 * settings manager. fetchSettings2 builds a Retrofit API for the server URL, sends the unique id
 * and user creation time from the config service, and blocks on the call. A successful reply goes
 * to parseSettingsResponse, which converts the settings and vid-info data into JSON objects. A
 * failed request or a reply that reports failure yields a result with success false.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.core.cache.SettingsResponse;
import com.bytedance.ttgame.core.sdkmonitor.ModuleLogger;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.module.abtest.impl.api.UpdateSettingsApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import gsdk.library.wrapper_settings_manager.SettingsPayload;
import gsdk.library.wrapper_settings_manager.SettingsRequestService;
import gsdk.library.wrapper_settings_manager.SettingsResult;
import timber.log.Timber;

public class AbTestSettingsRequester implements SettingsRequestService {
    public static final IModuleLogger logger = new ModuleLogger("gsdk_abtest_service");
    private static final String TAG = "SettingsRequestServiceImpl";

    @Override
    public SettingsResult fetchSettings2() {
        logger.d(TAG, "start");
        String requestUrl = ChannelConstants.GSDK_SERVER_URL;
        UpdateSettingsApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(requestUrl).create(UpdateSettingsApi.class);
        IGameSdkConfigService service = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        Call<SettingsResponse> call = api.fetchSettings(true, service.getUniqueId(), service.getUserCreateTime());
        SettingsResponse response = null;
        try {
            // execute() runs the request on the calling thread. A network or conversion exception
            // is logged and leaves response null, which falls through to the failure result.
            response = call.execute().body();
            Timber.tag("gsdk_abtest_service").i( "perfrom request abtest settings success.");
        } catch (Exception e) {
            logger.e(TAG, "error:" + e.getCause() + " " + e.getLocalizedMessage());
        }
        // A reply that arrived but reports isSuccess() false is treated the same as no reply.
        if (response != null && response.isSuccess()) {
            // The parsed result is returned as is, so this can be null when the reply carries no
            // data.
            return parseSettingsResponse(response);

        } else {
            logger.d(TAG, "failed");
        }
        SettingsResult result = new SettingsResult();
        result.success = false;
        return result;

    }


    private SettingsResult parseSettingsResponse(SettingsResponse settingsResponse) {
        // Without data there is nothing to parse, so null is returned rather than a failure
        // result.
        if (settingsResponse != null && settingsResponse.getData() != null) {
            SettingsResult result = new SettingsResult();
            try {
                JSONObject settingJson = null;
                // Missing settings become an empty JSON object, so payload is set whenever the
                // conversion itself succeeds.
                if (settingsResponse.getData().getSettings() != null) {
                    settingJson = new JSONObject(settingsResponse.getData().getSettings());
                } else {
                    settingJson = new JSONObject();
                }
                result.success = settingsResponse.isSuccess();
                result.payload = new SettingsPayload(settingJson, null);

                JSONObject vids;
                if (settingsResponse.getData().getVidInfos() != null) {
                    vids = new JSONObject(settingsResponse.getData().getVidInfos());
                } else {
                    vids = new JSONObject();
                }
                result.vids = vids;
                logger.d(TAG, "settingJson:" + settingJson + " vids:" + vids);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }
}
