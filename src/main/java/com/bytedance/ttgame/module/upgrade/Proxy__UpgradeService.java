/*
 * Wraps an UpgradeService so that each IUpgradeService call is reported to its moduleApiMonitor
 * before and after being forwarded unchanged. Every method passes the hooks the module key, the
 * interface and implementation class names, the method name, the fully qualified parameter type
 * names and "void". Arguments such as the Activity, the dialog UI and the callback are handed
 * straight to the wrapped service without inspection.
 */
package com.bytedance.ttgame.module.upgrade;

import android.app.Activity;

import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;

public class Proxy__UpgradeService implements IUpgradeService {
    /**
     * Built in the constructor; its moduleApiMonitor is read on every call, so it has to be set by
     * the time any method below runs.
     */
    public UpgradeService proxy;

    public Proxy__UpgradeService() {
        this.proxy = new UpgradeService();
    }

    /**
     * Hands out the wrapped service directly; calls made through that reference bypass the monitor
     * hooks.
     */
    public IUpgradeService getProxy() {
        return this.proxy;
    }

    @Override
    public void cancelUpgrade() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "cancelUpgrade", new String[0], "void");
        // If the forwarded call throws, the exit hook is skipped, since nothing here catches the
        // exception or runs the hook in a finally block.
        this.proxy.cancelUpgrade();
        this.proxy.moduleApiMonitor.onProxyApiExit("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "cancelUpgrade", new String[0], "void");
    }

    @Override
    public void setCustomDialog(ICustomDialogUI iCustomDialogUI) {
        // The parameter type list names the interface ICustomDialogUI, matching the declared
        // parameter rather than the runtime class of the argument.
        this.proxy.moduleApiMonitor.onProxyApiEnter("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "setCustomDialog", new String[]{"com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI"}, "void");
        this.proxy.setCustomDialog(iCustomDialogUI);
        this.proxy.moduleApiMonitor.onProxyApiExit("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "setCustomDialog", new String[]{"com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI"}, "void");
    }

    @Override
    public void setUpgradeCallBack(IUpgradeCallBack iUpgradeCallBack) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "setUpgradeCallBack", new String[]{"com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack"}, "void");
        this.proxy.setUpgradeCallBack(iUpgradeCallBack);
        this.proxy.moduleApiMonitor.onProxyApiExit("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "setUpgradeCallBack", new String[]{"com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack"}, "void");
    }

    @Override
    public void startForceUpgrade(Activity activity) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "startForceUpgrade", new String[]{"android.app.Activity"}, "void");
        // startForceUpgrade and tryForceUpgrade carry the same Activity parameter signature, so
        // only the method name tells the two apart in monitor records.
        this.proxy.startForceUpgrade(activity);
        this.proxy.moduleApiMonitor.onProxyApiExit("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "startForceUpgrade", new String[]{"android.app.Activity"}, "void");
    }

    @Override
    public void tryForceUpgrade(Activity activity) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "tryForceUpgrade", new String[]{"android.app.Activity"}, "void");
        this.proxy.tryForceUpgrade(activity);
        this.proxy.moduleApiMonitor.onProxyApiExit("upgrade:impl:DEFAULT", "com.bytedance.ttgame.module.upgrade.api.IUpgradeService", "com.bytedance.ttgame.module.upgrade.UpgradeService", "tryForceUpgrade", new String[]{"android.app.Activity"}, "void");
    }
}
