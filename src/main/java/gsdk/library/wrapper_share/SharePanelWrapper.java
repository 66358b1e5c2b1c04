/*
 * Builds a share panel from a ShareConfig and routes item clicks into share actions. showPanel
 * shows the panel and may start a server request for per-channel ShareInfo. A click that lands
 * while that request is in flight is parked in loading, pendingClick, clickView and panelItem.
 * Both request outcomes then replay it with dismiss forced true. handleItemClick works on a copy
 * of the base params. Share-channel items get the matching channel info; other items get token
 * info from the first WX/QQ/QZONE entry. An event callback may intercept either kind and resume
 * later through a listener that posts to the main thread.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.ug.sdk.share.api.callback.IExecuteListener;
import com.bytedance.ug.sdk.share.api.callback.ShareInfoCallback;
import com.bytedance.ug.sdk.share.api.panel.IPanelItem;
import com.bytedance.ug.sdk.share.api.panel.PanelItemType;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.bytedance.ug.sdk.share.impl.ui.panel.ISharePanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SharePanelWrapper {

    public ISharePanel panel;
    public ShareConfig config;
    public ShareParams shareModel;
    public WeakReference<Activity> activityRef;
    public List<ShareInfo> shareInfos;
    public ISharePanel.ISharePanelCallback panelCallback;

    /**
     * Set true only after requestShareInfo has issued the request. It is cleared by both onSuccess
     * and onFailed.
     */
    public volatile boolean loading = false; // 服务端请求加载状态
    public View clickView;
    public IPanelItem panelItem;
    /**
     * Only one parked click is kept. A second click while loading overwrites panelItem and
     * clickView, so only the last one is replayed.
     */
    public volatile boolean pendingClick = false; // 标记是否待触发Item点击（用于数据加载完成后延迟事件点击）
    /**
     * Passed to onPanelDismiss so the event callback knows whether any item was clicked.
     */
    public boolean clicked;

    public SharePanelWrapper(ShareConfig config, ISharePanel panel) {
        this.panel = panel;
        this.config = config;
        // With a null config or null params the constructor returns early. shareModel,
        // activityRef, shareInfos and panelCallback stay null and the panel is never initialized.
        // showPanel then returns false because activityRef is null.
        if (config == null) {
            return;
        }
        shareModel = config.getShareParams();
        if (shareModel == null) {
            return;
        }
        // Source id and source are copied into the params before initParams runs on them.
        shareModel.setSourceId(this.config.getSourceId());
        shareModel.setSource(this.config.getSource());
        ShareParamsHelper.initParams(shareModel);
        activityRef = new WeakReference<>(config.getActivity());
        shareInfos = new ArrayList<>();
        panelCallback = new ISharePanel.ISharePanelCallback() {
            @Override
            public void onClick(View view, boolean dismiss, final IPanelItem item) {
                // Static timestamp. It is read here to record the click-to-share duration and by
                // the token dialog wrappers when they are dismissed.
                LogSender.clickTimeMillis = System.currentTimeMillis();
                if (SharePanelWrapper.this.config.getEventCallback() != null) {
                    SharePanelWrapper.this.config.getEventCallback().onPanelClick(item);
                }
                clicked = true;
                clickView = view;

                // While loading, the dismiss flag of this click is dropped. The replay from the
                // request callback always passes true.
                if (loading) {
                    // 如果正在加载，显示loading，并触发延迟事件点击
                    if (panel != null) {
                        panel.showLoadingView();
                    }
                    panelItem = item;
                    pendingClick = true;
                } else {
                    handleItemClick(view, dismiss, item);
                }
            }

            @Override
            public void onDismiss() {
                if (SharePanelWrapper.this.config.getEventCallback() != null) {
                    SharePanelWrapper.this.config.getEventCallback().onPanelDismiss(clicked);
                }
            }
        };

        // The source's items go in as a single group. The reset callback may rearrange the group
        // list before the panel is initialized with it.
        List<IPanelItem> panelItems = ShareManager.getInstance().getPanelItems(this.config.getSourceId());
        List<List<IPanelItem>> itemGroups = new ArrayList<>();
        itemGroups.add(panelItems);

        if (this.config.getPanelResetCallback() != null) {
            this.config.getPanelResetCallback().resetPanelItem(this.panel, itemGroups);
        }

        // panel is dereferenced without a check, so it must be non-null whenever config and params
        // are.
        this.panel.initSharePanel(config, itemGroups, panelCallback);
    }

    public void dismissPanel() {
        // activityRef is null when the constructor returned early.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (this.panel == null || !this.panel.isShowing()) {
            return;
        }

        try {
            this.panel.dismiss();
        } catch (Throwable ignore) {
        }
    }

    // just internal call
    private void handleItemClick(final View view, boolean dismiss, final IPanelItem item) {
        if (item == null) {
            return;
        }

        // Every click starts from shareModel.copy(), not from shareModel itself.
        ShareParams params = shareModel.copy();

        PanelItemType itemType = item.getItemType();
        if (itemType instanceof ShareSource) {
            // Measures from LogSender.clickTimeMillis, set at the start of the panel click, to
            // this point.
            LogSender.recordDuration(0, System.currentTimeMillis() - LogSender.clickTimeMillis);
            ShareSource source = (ShareSource) itemType;
            params.setMediaInfo(source);
            if (config.getPanelResetCallback() != null) {
                config.getPanelResetCallback().resetPanelItemOriginalData(params);
            }
            // Order in this branch: reset original data, apply the matching channel info, reset
            // server data, then re-init with the session key. The non-channel branch inits before
            // applying token info.
            final ShareParams shareParams = applyShareInfo(params);
            if (config.getPanelResetCallback() != null) {
                config.getPanelResetCallback().resetPanelItemServerData(shareParams);
            }

            final IExecuteListener listener = new IExecuteListener() {
                @Override
                public void continueExecute(final ShareParams params) {
                    // Posting to the main looper lets an interceptor resume from any thread. It
                    // may pass params different from shareParams.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invokeItemClick(item, view, params);
                        }
                    });
                }
            };
            if (shareParams.getMediaInfo() != ShareSource.COPY_LINK) { // after applyShareInfo init sessionKey
                ShareParamsHelper.initParams(shareParams, shareParams.getSessionKey());
            }
            // When intercepted, the item runs only if the interceptor later calls continueExecute.
            // The click is logged either way.
            boolean intercept = config.getEventCallback() != null && config.getEventCallback().interceptPanelClick(item, shareParams, listener);
            if (!intercept) {
                invokeItemClick(item, view, shareParams);
            }
            ShareEventLogger.logPanelClick(shareParams, true);
        } else {
            // Items whose type is not a ShareSource take the token path.
            if (config.getPanelResetCallback() != null) {
                config.getPanelResetCallback().resetPanelItemOriginalData(params);
            }
            if (params.getMediaInfo() != ShareSource.COPY_LINK) {
                ShareParamsHelper.initParams(params, params.getSessionKey());
            }
            final ShareParams tokenParams = applyTokenInfo(params);
            final IExecuteListener listener = new IExecuteListener() {
                @Override
                public void continueExecute(final ShareParams params) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invokeItemClick(item, view, params);
                        }
                    });
                }
            };
            boolean intercept = config.getEventCallback() != null && config.getEventCallback().interceptPanelClick(item, tokenParams, listener);
            if (!intercept) {
                invokeItemClick(item, view, tokenParams);
            }
            // Panel state is reset only on this token path.
            ShareManager.getInstance().resetPanelState();
            ShareEventLogger.logPanelClick(tokenParams, false, item.getTextStr());
        }

        // For a replayed click this is always true, so the panel closes after the parked click
        // runs.
        if (dismiss) {
            dismissPanel();
        }
    }

    public void invokeItemClick(IPanelItem item, View view, ShareParams params) {
        // Once the activity has been collected the item click is silently skipped.
        Context context = activityRef.get();
        if (context == null) {
            return;
        }
        item.onItemClick(context, view, params);
    }

    /**
     * Returns false only when the activity is gone or finishing. It returns true even when panel
     * is null.
     */
    public boolean showPanel() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (panel != null) {
            panel.show();
        }

        if (config.getEventCallback() != null) {
            config.getEventCallback().onPanelShow();
        }

        // When no request is made, loading stays false and clicks are handled at once. shareInfos
        // then stays empty, so both apply methods return the params unchanged.
        if (ShareDialogManager.getInstance().isShareInfoEnabled() && !config.isRequestDisabled()) {
            requestShareInfo();
        }

        // 记录分享面板展示日志
        ShareEventLogger.logPanelShow(shareModel);
        return true;
    }

    private void requestShareInfo() {
        ShareManager.getInstance().requestShareInfo(config.getSourceId(), config.getSource(), shareModel.getSessionKey(), shareModel, config.getPanelType(), new ShareInfoCallback() {
            @Override
            public void onSuccess(List<ShareInfo> list) {
                // Success and failure both clear loading and replay a parked click. On failure,
                // shareInfos keeps whatever it already held.
                loading = false;
                if (list != null) {
                    for (ShareInfo info : list) {
                        if (info == null) {
                            continue;
                        }
                        shareInfos.add(info);
                    }
                }
                if (pendingClick) {
                    if (panel != null) {
                        panel.dismissLoadingView();
                    }
                    // Replays with the view and item captured at click time, then clears the flag
                    // after handling returns.
                    handleItemClick(clickView, true, panelItem);
                    pendingClick = false;
                }
            }

            @Override
            public void onFailed() {
                loading = false;
                if (pendingClick) {
                    if (panel != null) {
                        panel.dismissLoadingView();
                    }
                    handleItemClick(clickView, true, panelItem);
                    pendingClick = false;
                }
            }
        });
        loading = true;
    }

    // 数据加载完成后应用分享数据
    public ShareParams applyShareInfo(ShareParams params) {
        if (params == null) {
            return null;
        }
        ShareSource source = params.getMediaInfo();
        // A null media source yields null, not the params that were passed in.
        if (source == null) {
            return null;
        }
        // The first entry whose channel maps to the same source wins. For example, with infos [QQ,
        // WX] and source WX, only the WX entry is applied.
        for (ShareInfo info : shareInfos) {
            ShareSource realSource = ShareSource.fromChannel(info.getChannel());
            if (realSource != null && realSource == source) {
                params = ShareInfo.applyToShareModel(info, params);
                break;
            }
        }
        return params;
    }

    // token data is taken from the first WX/QQ channel info
    private ShareParams applyTokenInfo(ShareParams params) {
        if (params == null) {
            return null;
        }
        // Channel order decides. With infos [QZONE, WX] the QZONE entry supplies the token and WX
        // is ignored.
        for (ShareInfo info : shareInfos) {
            ShareSource realSource = ShareSource.fromChannel(info.getChannel());
            if (realSource == ShareSource.WX || realSource == ShareSource.WX_TIMELINE
                || realSource == ShareSource.QQ || realSource == ShareSource.QZONE) {
                params = ShareInfo.applyTokenToShareModel(info, params);
                break;
            }
        }
        return params;
    }
}
