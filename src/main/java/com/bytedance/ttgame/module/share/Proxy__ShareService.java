/*
 * Wraps a ShareService and exposes it through IShareService, adding a monitoring report around
 * each call. Every interface method first reports entry to the wrapped service's moduleApiMonitor,
 * then forwards its arguments unchanged to the same method on ShareService, then reports exit, and
 * finally returns any result. The entry and exit reports carry the same values: the module key
 * "share:impl:DEFAULT", the interface and implementation class names, the method name, its
 * parameter type names and its return type name. Calls that go directly to the object returned by
 * getProxy are not reported.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

public class Proxy__ShareService implements IShareService {

    /**
     * Public and read by every forwarding method, both to reach moduleApiMonitor and to make the
     * call. If it is set to null, each method throws a NullPointerException before anything is
     * reported.
     */
    public ShareService proxy;

    /**
     * Creates its own ShareService instead of receiving one, so each proxy wraps a separate
     * instance.
     */
    public Proxy__ShareService() {
        proxy = new ShareService();
    }

    /**
     * Returns the wrapped ShareService itself, not this proxy. Calls made on it skip the entry and
     * exit reports.
     */
    public IShareService getProxy() {
        return proxy;
    }

    @Override
    public String getDouyinKey() {
        // Parameter type names are empty here because the method takes no arguments. The exit call
        // below repeats every value so that the monitor can pair the two reports.
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "getDouyinKey", new String[]{}, "java.lang.String");
        // If this call throws, the exception leaves the method before the exit report below is
        // made. The same holds for every other forwarding method.
        String result = proxy.getDouyinKey();
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "getDouyinKey", new String[]{}, "java.lang.String");
        return result;
    }

    @Override
    public ITTShareDownloadConfig getDownloadConfig() {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "getDownloadConfig", new String[]{}, "com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig");
        ITTShareDownloadConfig result = proxy.getDownloadConfig();
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "getDownloadConfig", new String[]{}, "com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig");
        return result;
    }

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Parameter types are given as fully qualified names in declaration order, in the same
        // style as the return type name "void".
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "handleShareResultOnActivityResult", new String[]{"int", "int", "android.content.Intent"}, "void");
        // All three arguments are passed unchanged, including a null Intent. ShareService decides
        // what to do with them.
        proxy.handleShareResultOnActivityResult(requestCode, resultCode, data);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "handleShareResultOnActivityResult", new String[]{"int", "int", "android.content.Intent"}, "void");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Array parameters are named with a trailing "[]", as in "java.lang.String[]" and "int[]".
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "onRequestPermissionsResult", new String[]{"android.app.Activity", "int", "java.lang.String[]", "int[]"}, "void");
        proxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "onRequestPermissionsResult", new String[]{"android.app.Activity", "int", "java.lang.String[]", "int[]"}, "void");
    }

    @Override
    public void share(Activity activity, TTShareModel model) {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "share", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.share.api.entity.TTShareModel"}, "void");
        proxy.share(activity, model);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "share", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.share.api.entity.TTShareModel"}, "void");
    }

    @Override
    public boolean shareBehindEnable() {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareBehindEnable", new String[]{}, "boolean");
        // The result is stored before the exit report is made, so the caller gets exactly the
        // value the service returned.
        boolean result = proxy.shareBehindEnable();
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareBehindEnable", new String[]{}, "boolean");
        return result;
    }

    @Override
    public void shareContent(TTShareData data, boolean enabled) {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareContent", new String[]{"com.bytedance.ttgame.module.share.api.entity.TTShareData", "boolean"}, "void");
        // Void methods have no result to keep, so the exit report follows the forwarded call
        // directly.
        proxy.shareContent(data, enabled);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareContent", new String[]{"com.bytedance.ttgame.module.share.api.entity.TTShareData", "boolean"}, "void");
    }

    @Override
    public void shareContentBehind(Activity activity, TTShareModel model, boolean enabled) {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareContentBehind", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.share.api.entity.TTShareModel", "boolean"}, "void");
        // The model and the flag go to ShareService as given; this layer does not check or change
        // the model.
        proxy.shareContentBehind(activity, model, enabled);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareContentBehind", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.share.api.entity.TTShareModel", "boolean"}, "void");
    }

    @Override
    public void shareContentSilent(TTShareData data, boolean enabled) {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareContentSilent", new String[]{"com.bytedance.ttgame.module.share.api.entity.TTShareData", "boolean"}, "void");
        proxy.shareContentSilent(data, enabled);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "shareContentSilent", new String[]{"com.bytedance.ttgame.module.share.api.entity.TTShareData", "boolean"}, "void");
    }

    @Override
    public void showPanel(Activity activity, TTPanelContent content) {
        proxy.moduleApiMonitor.onProxyApiEnter("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "showPanel", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.share.api.panel.TTPanelContent"}, "void");
        // Both the panel content and the Activity are forwarded as given, with no null check in
        // this layer.
        proxy.showPanel(activity, content);
        proxy.moduleApiMonitor.onProxyApiExit("share:impl:DEFAULT", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService", "showPanel", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.share.api.panel.TTPanelContent"}, "void");
    }
}
