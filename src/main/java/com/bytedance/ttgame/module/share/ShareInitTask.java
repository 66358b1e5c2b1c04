/*
 * A boot task that initializes the share service once the boot manager runs it. It asks
 * ModuleManager for IShareService and continues only if the result is the concrete ShareService
 * and the module's app context is an Application. It then runs ShareService.init only in the main
 * process or in a process whose name contains "webview". Each failed check logs an error under TAG
 * and returns without throwing.
 */
package com.bytedance.ttgame.module.share;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@Keep
public class ShareInitTask extends BootTask {
    public static final String TAG = "ShareInitTask";

    public ShareInitTask(@NotNull SubModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public void init() {
        // A null service fails the instanceof check below and is logged as "null".
        IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
        if (shareService instanceof ShareService) {
            Context appContext = moduleContext.appContext;
            if (appContext instanceof Application) {
                ShareService service = (ShareService) shareService;
                // Only the main process and the WebView process initialize sharing
                if (!ProcessUtils.isInMainProcess(appContext) && !ProcessUtils.getProcessName(moduleContext.appContext).contains("webview")) {
                    // The match uses case-sensitive String.contains on the process name. For
                    // example, a name ending in ":webview" passes, but one ending in ":WebView"
                    // does not.
                    Timber.tag(TAG).e("ShareRegisterTask Canceled: Not in Main Process or WebView Process，context is: " + moduleContext.appContext + "process is: " + ProcessUtils.getProcessName(moduleContext.appContext));
                    return;
                }
                // This cast matches the Application check above. sdkConfig is passed through
                // without any check.
                service.init((Application) moduleContext.appContext, moduleContext.sdkConfig);
            } else {
                Timber.tag(TAG).e("ShareInitTask Failed: context.appContext is not instanceof Application, appContext is " + moduleContext.appContext);
            }
        } else {
            Timber.tag(TAG).e("ShareInitTask Failed: IShareService is not instanceof ShareService, IShareService is " + shareService);
        }
    }

    @NotNull
    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int triggerOn() {
        return 1;
    }

    @Override
    public List<String> dependOns() {
        // The dependency is named by class name, so renaming Task changes the string that is
        // matched.
        return Collections.singletonList(Task.class.getName());
    }
}
