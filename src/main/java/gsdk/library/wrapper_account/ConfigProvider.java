package gsdk.library.wrapper_account;

import android.os.Looper;

/** Who asks for the verification's settings, and the thread they are fetched on. */
public interface ConfigProvider {
    String getUserId();

    String getAppId();

    String getInstallId();

    String getDeviceId();

    String getLang();

    String getAppName();

    String getAppVersion();

    String getSDKVersion();

    String getChannel();

    String getRegion();

    Looper getWorkerLooper();
}
