/*
 * Supplies an account service built from the stored app id, either returned by createService or
 * built by init and registered in ServiceRegistry.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

public class DefaultAccountServiceProvider implements ServiceCreator<AccountService>,ServiceInitializer<AccountService>{

    public String appId;

    public DefaultAccountServiceProvider(String appId) {
        this.appId = appId;
    }

    @Override
    public AccountService createService(Context context) {
        return new DefaultAccountService(context, appId);
    }

    @Override
    public void init(Context context) {
        // Registers its own new instance, which is separate from any instance that createService
        // returns.
        ServiceRegistry.registerService(AccountService.class, new DefaultAccountService(context, appId));
    }

}
