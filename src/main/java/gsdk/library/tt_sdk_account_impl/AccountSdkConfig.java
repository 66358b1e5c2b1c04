package gsdk.library.tt_sdk_account_impl;

import gsdk.impl.main.DEFAULT.CloudConfigManager;

/** What the login panel shows by the cloud config: the age in the consent text, the checkbox's first state. */
public class AccountSdkConfig {
    /** The age of the age gate, when the cloud config turns one on. */
    public static boolean getShouldShowAgeConfirmInfo() {
        return CloudConfigManager.getInstance().getGateType() != 0 && CloudConfigManager.getInstance().getAgeLimit() > 0;
    }

    public static int getAgeLimitWithDefaultStrategy() {
        return CloudConfigManager.getInstance().getAgeLimit();
    }

    /** Unticked until the user agrees. */
    public static boolean getCheckboxDefaultStatus() {
        return false;
    }
}
