/*
 * Reports account and token setup checks through one status reporter held by a process-wide
 * singleton. Callers get the shared instance from getInstance, turn reporting on with
 * setUploadStatusCheck(true), then call the check methods. Until reporting is on, each check
 * returns without reporting. Each check works out one result code under its own tag, with 0
 * meaning success, and passes it with a message and the caller's Bundle to the reporter.
 */
package gsdk.library.wrapper_account;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

public class AccountChecker {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public volatile static AccountChecker instance;
    public gsdk.library.wrapper_appcloud.StatusReporter reporter;
    /**
     * Defaults to false, so every check method does nothing until setUploadStatusCheck(true) is
     * called.
     */
    public boolean checkEnabled;

    // account init check
    public final static String ACCOUNT_CHECK_TAG = "1001";
    public final static int CONTEXT_MISSING_CODE = 101;
    public final static int NETWORK_MISSING_CODE = 102;
    public final static int HOST_MISSING_CODE = 103;

    // token init check
    public final static String TOKEN_INIT_CHECK_TAG = "1002";
    public final static int CONFIG_MISSING_CODE = 201;
    public final static int BEAT_HOST_MISSING_CODE = 202;
    public final static int HOST_LIST_EMPTY_CODE = 203;

    // token header check
    public final static String TOKEN_HEADER_CHECK_TAG = "1003";
    public final static int HEADER_INVALID_CODE = 301;

    // token heartbeat check
    public final static String TOKEN_BEAT_CHECK_TAG = "1004";
    public final static int BEAT_INVALID_CODE = 401;

    /**
     * Takes the application context from AppContext's config at construction, so the reporter is
     * bound to whatever context is set when the singleton is first created.
     */
    public AccountChecker() {
        if (reporter == null) {
            reporter = gsdk.library.wrapper_appcloud.ReporterFactory.create(
                    gsdk.library.wrapper_appcloud.ReporterConfig.builder()
                            .context(AppContext.getConfig().getApplicationContext())
                            .debug(false)
                            .sdkName("account")
                            .sdkVersion("0.1.9")
                            .type(0)
                            .build()
            );
        }
    }

    public static AccountChecker getInstance() {
        if (instance == null) {
            synchronized (AccountChecker.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new AccountChecker();
                }
            }
        }

        return instance;
    }

    public void setUploadStatusCheck(boolean enabled) {
        checkEnabled = enabled;
    }

    public void accountInitCheck(Bundle bundle) {
        if (reporter == null || !checkEnabled) {
            return;
        }

        int errorCode = 0;
        String errorMsg = null;
        AccountConfig config = AppContext.getConfig();

        // Checks run in order and only the first failure is reported; a present context with a
        // null network gives code 102 even if the host is also empty, and if all pass the code
        // stays 0 with a null message.
        if (config.getApplicationContext() == null) {
            errorCode = CONTEXT_MISSING_CODE;
            errorMsg = "context == null";
        } else if (config.getNetwork() == null) {
            errorCode = NETWORK_MISSING_CODE;
            errorMsg = "network proxy client == null";
        } else if (TextUtils.isEmpty(config.host())) {
            errorCode = HOST_MISSING_CODE;
            errorMsg = "host == null";
        }

        reporter.report(ACCOUNT_CHECK_TAG, errorCode, errorMsg, bundle);
    }

    public void tokenInitCheck(TokenConfig config, Bundle bundle) {
        if (reporter == null || !checkEnabled) {
            return;
        }

        int errorCode = 0;
        String errorMsg = null;

        if (config == null) {
            errorCode = CONFIG_MISSING_CODE;
            errorMsg = "config == null";
        } else if (TextUtils.isEmpty(config.getBeatHost())) {
            errorCode = BEAT_HOST_MISSING_CODE;
            errorMsg = "token beat host == null";
        } else {
            Set<String> hostList = config.getHostList();
            // A null host set and an empty one both give 203; this is reached only when config
            // exists and the beat host is non-empty.
            if (hostList == null || hostList.isEmpty()) {
                errorCode = HOST_LIST_EMPTY_CODE;
                errorMsg = "host list is empty";
            }
        }

        reporter.report(TOKEN_INIT_CHECK_TAG, errorCode, errorMsg, bundle);
    }

    public void tokenHeaderCheck(boolean isValid, String reason, Bundle bundle) {
        if (reporter == null || !checkEnabled) {
            return;
        }

        int code = 0;

        // The reason is forwarded whether or not the header is valid, so a passing result can
        // still carry a message.
        if (!isValid) {
            code = HEADER_INVALID_CODE;
        }

        reporter.report(TOKEN_HEADER_CHECK_TAG, code, reason, bundle);
    }

    public void tokenBeatCheck(boolean isValid, String reason, Bundle bundle) {
        if (reporter == null || !checkEnabled) {
            return;
        }

        int code = 0;

        // Same rule under the heartbeat tag: 0 when valid, 401 otherwise, with the reason always
        // passed through.
        if (!isValid) {
            code = BEAT_INVALID_CODE;
        }

        reporter.report(TOKEN_BEAT_CHECK_TAG, code, reason, bundle);
    }
}
