package gsdk.library.wrapper_sdk_monitor;

import java.util.Map;

/**
 * What the SDK monitor asks the host for when it builds a report.
 */
public class MonitorCallbacks {
    public interface SessionProvider {
        String getSessionId();
    }

    public interface CommonParamsProvider {
        Map<String, String> getCommonParams();
    }
}
