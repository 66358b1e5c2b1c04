package gsdk.library.wrapper_apm;

import java.util.Map;

/**
 * Values the APM asks for when it builds a report.
 */
public interface ApmParams {
    long getUid();

    Map<String, String> getCommonParams();

    String getSessionKey();
}
