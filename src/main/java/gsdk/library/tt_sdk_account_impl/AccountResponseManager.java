/*
 * A singleton that keeps no user of its own. It reads and writes the logged-in user through the
 * registered account service, and it turns a stored UserInfoData into a TTUserInfo through
 * AuthAccountManager.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

/** The account code's view of the logged-in user: the one store TTAccountService keeps. */
public class AccountResponseManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AccountResponseManager INSTANCE = new AccountResponseManager();

    public static AccountResponseManager getInstance() {
        return INSTANCE;
    }

    public TTUserInfo getTTUserInfo() {
        return service().getUserInfo();
    }

    public void setTTUserInfo(TTUserInfo userInfo) {
        service().setUserInfo(userInfo);
    }

    public TTUserInfo adapt(UserInfoData data) {
        return AuthAccountManager.getInstance().adapt(data);
    }

    /**
     * Looks the service up again on each call instead of caching it, and reads it as
     * TTAccountService.
     */
    private static TTAccountService service() {
        return (TTAccountService) ModuleManager.INSTANCE.getService(ITTAccountService.class);
    }
}
