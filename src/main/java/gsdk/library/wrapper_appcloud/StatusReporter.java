package gsdk.library.wrapper_appcloud;

import android.os.Bundle;

/** Reports an SDK's self-checks: a check's tag, its code (0 passed) and message. */
public interface StatusReporter {
    void report(String tag, int code, String message, Bundle extra);
}
