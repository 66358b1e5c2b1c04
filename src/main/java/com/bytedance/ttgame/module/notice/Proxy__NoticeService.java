/*
 * Wraps a NoticeService so that each fetchNotices call made through the INoticeService interface
 * is reported to the wrapped service's moduleApiMonitor, with an enter event before the real call
 * and an exit event after it.
 */
package com.bytedance.ttgame.module.notice;

import android.content.Context;

import com.bytedance.ttgame.module.notice.api.INoticeService;

import java.util.Map;

public class Proxy__NoticeService
        implements INoticeService {

    /**
     * The wrapped service, created in the constructor; getProxy returns this same object typed as
     * the interface.
     */
    public NoticeService proxy;


    public Proxy__NoticeService() {
        proxy = new NoticeService();
    }

    public INoticeService getProxy() {
        return proxy;
    }

    @Override
    public void fetchNotices(Context context, Map cacheMeta2, INoticeService.FetchNoticesCallback callback) {
        // Enter and exit get the same module, interface, implementation, method, parameter-type
        // and return-type strings. If fetchNotices throws, the exception propagates and no exit is
        // reported.
        proxy.moduleApiMonitor.onProxyApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.module.notice.api.INoticeService", "com.bytedance.ttgame.module.notice.NoticeService", "fetchNotices", new String[]{"android.content.Context", "java.util.Map", "com.bytedance.ttgame.module.notice.api.INoticeService$FetchNoticesCallback"}, "void");
        proxy.fetchNotices(context, cacheMeta2, callback);
        proxy.moduleApiMonitor.onProxyApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.module.notice.api.INoticeService", "com.bytedance.ttgame.module.notice.NoticeService", "fetchNotices", new String[]{"android.content.Context", "java.util.Map", "com.bytedance.ttgame.module.notice.api.INoticeService$FetchNoticesCallback"}, "void");
    }
}
