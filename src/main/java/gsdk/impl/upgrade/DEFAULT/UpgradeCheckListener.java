/*
 * Callback contract for an upgrade check with three outcomes (update available, no update, or
 * error); a plain error is forwarded to onErrorWithRetry with retry 0.
 */
package gsdk.impl.upgrade.DEFAULT;

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

public interface UpgradeCheckListener {
    void onUpgradeAvailable(UpgradeCheckResponse.Data data);
    void onNoUpdate();
    default void onError(int code, String message) {
        onErrorWithRetry(code, message, 0);
    }
    void onErrorWithRetry(int code, String message, int retry);
}
