package com.bytedance.ttgame.core.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttnet.TTNetInit;

import java.util.UUID;

/**
 * The SDK's side of TTNet: starts it, and holds what every API request carries: the app's
 * common parameters (from the AppLog side, through {@link AppLogInfoContext}) and the client
 * UUID.
 */
public class TTNetUtil {
    public static final String CLIENT_UUID_PARAM = "client_uuid";

    private static volatile AppLogInfoContext appLogInfoContext;
    private static volatile String clientUUID;

    /**
     * What TTNet asks the AppLog side for.
     */
    public interface AppLogInfoContext {
        Bundle getCustomHeaders();

        String getAppsFlyerUID(Context context);

        String getAdjustDid();

        /** url with the app's common query parameters added. */
        String addCommonParams(String url, boolean isApi);
    }

    /**
     * Starts TTNet. The stand-in TTNet needs no carrier or app config; they are taken for the
     * real library's sake.
     */
    public static void init(Context context, String networkOperator, SdkConfig sdkConfig) {
        TTNetInit.init();
    }

    public static void setAppLogInfoContext(AppLogInfoContext context) {
        appLogInfoContext = context;
    }

    public static String getClientUUID() {
        return clientUUID;
    }

    public static void setClientUUID(String uuid) {
        clientUUID = uuid;
    }

    public static String createNewUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * url with the common parameters of the AppLog side (when set) and the client UUID (when
     * set) added.
     */
    public static String addCommonParams(String url, boolean isApi) {
        AppLogInfoContext context = appLogInfoContext;
        if (context != null) {
            String withParams = context.addCommonParams(url, isApi);
            if (!TextUtils.isEmpty(withParams)) {
                url = withParams;
            }
        }
        String uuid = clientUUID;
        if (!TextUtils.isEmpty(uuid) && Uri.parse(url).getQueryParameter(CLIENT_UUID_PARAM) == null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter(CLIENT_UUID_PARAM, uuid).build().toString();
        }
        return url;
    }
}
