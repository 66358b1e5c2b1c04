package gsdk.library.wrapper_applog;

import android.content.Context;

/**
 * What the app log library asks the app about itself; it goes into the device registration and the
 * header of every event batch. Implemented by gsdk.impl.main.DEFAULT.AppInfoProvider.
 */
public interface ApplogInfo {
    Context getContext();

    String getAppName();

    String getConfigAppName();

    int getAppId();

    String getAppVersionName();

    String getChannel();

    String getChannelOrNull();

    int getAppVersionCode();

    int getUpdateVersionCode();

    int getVersionCode();

    String getVersionName();

    String getSessionToken();

    long getStartTimeOffset();

    String getDeviceToken();

    String getSecureKey();

    String getProxyHost();

    String getRegion();

    String getExtraInfo();
}
