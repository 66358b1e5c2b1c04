package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.setttings.PipoLocalSettings;
import com.bytedance.android.pipopay.impl.setttings.PipoOnlineSettings;

/** How pending orders are restored: whether, after what delay, and up to what age (ms). */
public interface RestoreSettings {
    PipoLocalSettings getLocalSettings();

    PipoOnlineSettings getOnlineSettings();

    void setUseNewRestoreOrder(boolean use);

    boolean useNewRestoreOrder();

    long getRestoreStartDelay();

    long getMaxRestoreOrderTime();

    long getRestoreRetryDelay();
}
