/*
 * Supplies the MonitorService for the account wrapper in two ways. createService returns a new
 * MonitorServiceImpl for the stored app key. init calls AuthEventMonitor.checkMonitorService and
 * then registers another MonitorServiceImpl under MonitorService in ServiceRegistry.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;

import gsdk.library.wrapper_account.AuthEventMonitor;
import gsdk.library.wrapper_account.MonitorService;
import gsdk.library.wrapper_account.ServiceCreator;
import gsdk.library.wrapper_account.ServiceInitializer;
import gsdk.library.wrapper_account.ServiceRegistry;

public class MonitorServiceProvider implements ServiceCreator<MonitorService>, ServiceInitializer<MonitorService> {

    public String appKey;

    public MonitorServiceProvider(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public MonitorService createService(Context context) {
        return new MonitorServiceImpl(appKey);
    }

    @Override
    public void init(Context context) {
        AuthEventMonitor.checkMonitorService();
        // This instance is built separately from any returned by createService, so the two are
        // distinct objects with the same key.
        ServiceRegistry.registerService(MonitorService.class, new MonitorServiceImpl(appKey));
    }
}
