/*
 * Serves a JavaScript bridge method named "share" that turns a web page's share request into a
 * share-service call and reports the outcome through the bridge handler. The bridge entry parses
 * the page's JSON into an H5ShareInfo, rejects unknown platforms, checks write-storage permission
 * and then calls tryShare. tryShare picks a "sys" or "sdk" strategy and a builder for the share
 * type. Each builder makes a TTShareModel whose result listener forwards to shareResultCallback,
 * and doShare either opens the share panel (platform "all") or shares directly. One H5ShareInfo
 * holds the state of one request: the handler in context, and a shareFailed flag that stops the
 * bridge entry from also sending its immediate success.
 */
package com.bytedance.ttgame.module.share.bridge;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import gsdk.library.wrapper_jsbridge.BaseImHandler;
import gsdk.library.wrapper_jsbridge.JsBridgeResult;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps the class and its annotated bridge methods from being stripped or renamed by code
 * shrinking.
 */
@Keep
public class WebShareBridgeModule {
    /**
     * Tag shared by the Timber and Log calls in this class.
     */
    public static final String TAG = "gsdk_share_bridge";
    /**
     * Values the page may send as "platform"; getShareType maps each to a TTShareItemType, with
     * "qzone" and "qzone_sns" both giving QZONE.
     */
    public static final String WX = "weixin";
    public static final String WX_MOMENTS = "weixin_moments";
    public static final String QQ = "qq";
    public static final String QZONE_SNS = "qzone_sns";
    public static final String QZONE = "qzone";
    public static final String TOUTIAO = "toutiao";
    public static final String WEIBO = "weibo";
    public static final String DOUYING = "awe";
    public static final String DOUYING_IM = "aweim";

    public static final String FACEBOOK = "facebook";
    public static final String MESSENGER = "messenger";
    public static final String LINE = "line";
    public static final String KAKAO = "kakao";
    public static final String INSTAGRAM = "instagram";
    public static final String FLIPCHAT = "flipchat";
    public static final String WHATSAPP = "whatsapp";
    public static final String TIKTOK = "tiktok";
    public static final String TWITTER = "twitter";
    public static final String VK = "vk";
    public static final String IMAGE_SHARE = "image_share";
    public static final String SNAPCHAT = "snapchat";
    /**
     * Has no share type of its own; usePanel matches it, so doShare shows the share panel instead
     * of sharing to one platform.
     */
    public static final String ALL = "all";


    /**
     * Values of the page's "share_strategy"; only SHARE_STRATEGY_SYS is tested, and it forces the
     * "sys" strategy whatever the channel, while any other value leaves the choice to the channel.
     */
    public static final int SHARE_STRATEGY_SDK = 0;
    public static final int SHARE_STRATEGY_SYS = 1;

    /**
     * Values of the page's "share_type"; a missing key reads as 0, so a link share is the default,
     * and anything outside 0 to 3 ends in "no such share type".
     */
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_LINK = 0;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_VIDEO = 3;

    /**
     * Created once when the class loads; used to log each incoming request's raw params.
     */
    public static IModuleLogger logutil = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger("gsdk_webview_service");

    //byte
    public static final String BYTE_CHANNEL = "bsdk";
    /**
     * The channel ops checked in both tryShare and the permission listener: on these two the "sdk"
     * strategy is used and the immediate success reply is skipped.
     */
    public static final String BYTE_OVERSEAS_CHANNEL = "bsdkintl";

    /**
     * Receives every page parameter as one JSON object and answers exactly through
     * baseImHandler.callback.
     */
    @BridgeMethod(value = "share")
    public void share(@BridgeContext BaseImHandler baseImHandler, @BridgeParam(value = "__all_params__") JSONObject params) {
        logutil.i("web_share", "params: "+params);
        JSONObject result = new JSONObject();
        try {
            Timber.tag(TAG).d("share invoke");
            final H5ShareInfo shareInfo = new H5ShareInfo();
            shareInfo.context = baseImHandler;
            // extract throws JSONException when "platform" is missing, which lands in the catch
            // below as an "error:" reply; if params is null, platform stays null and the String
            // switch in getShareType throws NullPointerException, caught the same way.
            shareInfo.extract(params);
            // Checked before asking for permission, so an unsupported platform such as
            // "weitoutiao" is answered at once without a permission prompt.
            if (getShareType(shareInfo.platform) == null && !usePanel(shareInfo.platform)) {
                baseImHandler.callback(JsBridgeResult.Builder.create("not support platform", result));
                return;
            }
            // The rest of the flow runs in this listener, so the page's reply is sent only after
            // the permission result arrives.
            PermissionMediator.checkPermission(baseImHandler.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionMediator.DefaultPermissionRequest() {
                @Override
                public void onPermissionRequest(boolean isPermissionGranted, String permissionName) {
                    // When permission is denied below Android 10 and an activity is present, the
                    // user sees a toast and the page gets no callback. From Android 10 the share
                    // needs no storage permission.
                    if (isPermissionGranted == false && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (baseImHandler.getActivity() != null) {
                            Toast.makeText(baseImHandler.getActivity(), baseImHandler.getActivity().getString(com.bytedance.ttgame.module.share.impl.R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Exceptions from the share chain are turned into a reply carrying the
                    // exception text, and the success check below is skipped.
                    try {
                        share(shareInfo);
                    } catch (Exception e) {
                        baseImHandler.callback(JsBridgeResult.Builder.create(e.toString()));
                        return;
                    } catch (Throwable throwable) {
                        baseImHandler.callback(JsBridgeResult.Builder.create(throwable.toString()));
                        return;
                    }
                    // A null config also suppresses the immediate success, leaving only
                    // shareResultCallback to reply.
                    SdkConfig instance = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
                    // Only channels other than "bsdk" and "bsdkintl" get an immediate "success"
                    // here, once share() returns without throwing or reporting a failure (also one the
                    // share service reports before it returns), and only
                    // while the activity is still present. On those two channels the page
                    // hears back only through shareResultCallback.
                    if (!shareInfo.shareFailed && baseImHandler.getActivity() != null && instance != null && !BYTE_CHANNEL.equals(instance.getChannelOp()) && !BYTE_OVERSEAS_CHANNEL.equals(instance.getChannelOp())) {
                        try {
                            result.put("code", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Timber.tag(TAG).d("success");
                        baseImHandler.callback(JsBridgeResult.Builder.create(result, "success"));
                    }
                }
                // Multi-permission form forwards just the first permission name; with an empty
                // array nothing is forwarded and the page gets no reply.
                @Override
                public void onPermissionRequest(boolean isPermissionGranted, @NonNull String[] _permissions, int[] _grantResults) {
                    if (_permissions.length > 0) {
                        onPermissionRequest(isPermissionGranted, _permissions[0]);
                    }
                }
            });
        } catch (Exception e) {
            // Reached for errors raised before the listener runs, such as a missing "platform"
            // key.
            baseImHandler.callback(JsBridgeResult.Builder.create("error:" + e.toString(), result));
            Timber.tag(TAG).e("error：" + e.toString());
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns quietly on missing handler, platform or activity without setting shareFailed.
     */
    private void share(final H5ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.platform) || shareInfo.context == null || shareInfo.context.getActivity() == null) {
            return;
        }
        Timber.tag(TAG).d("tryShare");
        tryShare(shareInfo);
    }

    private void tryShare(final H5ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.context == null || shareInfo.context.getActivity() == null) {
            return;
        }

        final String shareStrategy;
        SdkConfig instance = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        if (instance != null) {
            Log.d(TAG, instance.toString());
            Log.d(TAG, instance.rawConfig.optString("share", JSONObject.NULL.toString()));
        }
        // && binds tighter than ||, so "sdk" is chosen only when the config is null or the channel
        // is "bsdk"/"bsdkintl" and the page did not send 1. Example: channel "bsdk" with
        // share_strategy 0 gives "sdk"; the same channel with 1 gives "sys"; any other channel
        // with 0 gives "sys".
        if (instance != null && !BYTE_CHANNEL.equals(instance.getChannelOp()) && !BYTE_OVERSEAS_CHANNEL.equals(instance.getChannelOp()) || shareInfo.shareStrategy == SHARE_STRATEGY_SYS) {
            shareStrategy = "sys";
        } else {
            shareStrategy = "sdk";
        }

        // Each branch builds a model for one content kind and ends in doShare.
        if (shareInfo.shareType == SHARE_TYPE_TEXT) {
            doShareText(shareInfo, shareStrategy);
        } else if (shareInfo.shareType == SHARE_TYPE_LINK) {
            doShareWithLink(shareInfo, shareStrategy);
        } else if (shareInfo.shareType == SHARE_TYPE_IMAGE) {
            doShareWithImage(shareInfo, shareStrategy);
        } else if (shareInfo.shareType == SHARE_TYPE_VIDEO) {
            doShareWithVideo(shareInfo, shareStrategy);
        } else {
            JSONObject result = new JSONObject();
            // Flagging the failure stops the bridge entry from also replying "success".
            shareInfo.shareFailed = true;
            shareInfo.context.callback(JsBridgeResult.Builder.create("no such share type", result));
        }
    }
    /**
     * Text shares carry only the title; desc, url and image are ignored.
     */
    private void doShareText(H5ShareInfo shareInfo, final String shareStrategy) {
        Timber.tag(TAG).d("doShareText");
        if (shareInfo == null) {
            return;
        }
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareText(true)
                .setTitle(shareInfo.title)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult shareResult) {
                        shareResultCallback(shareInfo,shareResult);
                    }
                }).build();
        doShare(shareInfo, shareModel);
    }

    /**
     * Link shares send desc as the text, url as the link and image as the thumbnail.
     */
    private void doShareWithLink(final H5ShareInfo shareInfo, final String shareStrategy) {
        if (shareInfo == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithLink");
        // For platform "all" getShareType returns null, so the model has no share type and the
        // panel lets the user pick one.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setTitle(shareInfo.title)
                .setText(shareInfo.desc)
                .setLinkUrl(shareInfo.url)
                .setThumbnailUrl(shareInfo.image)
                .setShareStrategy(shareStrategy)
                .setIsOnlyShareH5(true).setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult shareResult) {
                        shareResultCallback(shareInfo, shareResult);
                    }
                }).build();
        doShare(shareInfo, shareModel);
    }

    /**
     * Image shares carry only the image URL from the page's "image" key.
     */
    private void doShareWithImage(final H5ShareInfo shareInfo, final String shareStrategy) {
        if (shareInfo == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithImage");
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareImage(true)
                .setImageUrl(shareInfo.image)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult shareResult) {
                        shareResultCallback(shareInfo,shareResult);
                    }
                }).build();
        doShare(shareInfo, shareModel);
    }

    /**
     * Video shares carry only the URL from the page's "videoUrl" key.
     */
    private void doShareWithVideo(final H5ShareInfo shareInfo, final String shareStrategy) {
        if (shareInfo == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithVideo");
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareVideo(true)
                .setVideoUrl(shareInfo.videoUrl)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult shareResult) {
                        shareResultCallback(shareInfo,shareResult);
                    }
                }).build();
        doShare(shareInfo, shareModel);
    }

    /**
     * Both paths need the activity; every failure here sets shareFailed and replies at once so the
     * page is not left waiting.
     */
    private void doShare(final H5ShareInfo shareInfo, final TTShareModel shareModel) {
        if (shareInfo.context == null) {
            Timber.e("jsb context or activity is null");
            return;
        }
        //是否部分使用Panel
        if (usePanel(shareInfo.platform)) {
            // Panel path: the panel content is built around the activity and the prepared model.
            if (shareInfo.context.getActivity() == null) {
                shareInfo.shareFailed = true;
                shareInfo.context.callback(JsBridgeResult.Builder.create("fail: activity is null", new JSONObject()));
                return;
            }
            TTPanelContent panelContent = new TTPanelContentBuilder(shareInfo.context.getActivity())
                    .withShareContent(shareModel).build();

            IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
            if (shareService != null){
                shareService.showPanel(shareInfo.context.getActivity(), panelContent);
            } else {
                shareInfo.shareFailed = true;
                shareInfo.context.callback(JsBridgeResult.Builder.create("shareService is null", new JSONObject()));
            }
        } else {
            // Direct path: the share service shares the model to the single platform in its share
            // type.
            if (shareInfo.context.getActivity() != null) {
                IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
                if (shareService != null){
                    shareService.share(shareInfo.context.getActivity(), shareModel);
                } else {
                    shareInfo.shareFailed = true;
                    shareInfo.context.callback(JsBridgeResult.Builder.create("shareService is null", new JSONObject()));
                }
            } else {
                shareInfo.shareFailed = true;
                shareInfo.context.callback(JsBridgeResult.Builder.create("fail: activity is null", new JSONObject()));
            }
        }
    }

    /**
     * Only the exact string "all" selects the panel; case is significant.
     */
    private boolean usePanel(String platform) {
        return ALL.equals(platform);
    }

    /**
     * Reply for results reported by the share service through the model's event callback; this is
     * the only reply on the "bsdk"/"bsdkintl" channels.
     */
    private void shareResultCallback(H5ShareInfo shareInfo, TTShareResult shareResult) {
        BaseImHandler baseImHandler = shareInfo.context;
        if(shareResult!=null){
            // Reads shareResult.error, so a non-null result must carry a non-null error object.
            Timber.tag(TAG).d("onShareResultEvent" + shareResult.error.getExtraErrorCode() +shareResult.error.getExtraErrorMessage());
        }
        if (baseImHandler == null) {
            Timber.tag(TAG).e("context is null");
            return;
        }
        JSONObject result = new JSONObject();
        Timber.tag(TAG).d("onShareResultEvent");
        if (shareResult == null) {
            Timber.tag(TAG).e("fail result null");
            baseImHandler.callback(JsBridgeResult.Builder.create("fail", result));
            return;
        }
        try {
            // "code" is 1 on both success and failure; the page tells them apart by which reply
            // form arrives and by error_code and error_message.
            result.put("code", 1);
            result.put("error_code", shareResult.error.getExtraErrorCode());
            result.put("error_message", shareResult.error.getExtraErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (shareResult.error.isSuccess()) {
            Timber.tag(TAG).d("success");
            baseImHandler.callback(JsBridgeResult.Builder.create(result, "success"));
        } else {
            Timber.tag(TAG).d("fail");
            // Only affects the bridge entry's success check when the service reports the failure
            // before share returns.
            shareInfo.shareFailed = true;
            baseImHandler.callback(JsBridgeResult.Builder.create(shareResult.error.getExtraErrorMessage(), result));
        }
    }

    /**
     * Maps a page platform key to the share item type; a null platform throws
     * NullPointerException, since switching on a null String does.
     */
    private TTShareItemType getShareType(String platform) {
        switch (platform) {
            case WX:
                return TTShareItemType.WX;
            case WX_MOMENTS:
                return TTShareItemType.WX_TIMELINE;
            case QQ:
                return TTShareItemType.QQ;
            case QZONE_SNS:
            case QZONE:
                return TTShareItemType.QZONE;
            case TOUTIAO:
                return TTShareItemType.TOUTIAO;
            case WEIBO:
                return TTShareItemType.WEIBO;
            case DOUYING:
                return TTShareItemType.DOUYIN;
            case DOUYING_IM:
                return TTShareItemType.DOUYIN_IM;
            case FACEBOOK:
                return TTShareItemType.FACEBOOK;
            case MESSENGER:
                return TTShareItemType.MESSENGER;
            case LINE:
                return TTShareItemType.LINE;
            case KAKAO:
                return TTShareItemType.KAKAO;
            case INSTAGRAM:
                return TTShareItemType.INSTAGRAM;
            case FLIPCHAT:
                return TTShareItemType.FLIPCHAT;
            case WHATSAPP:
                return TTShareItemType.WHATSAPP;
            case TIKTOK:
                return TTShareItemType.TIKTOK;
            case TWITTER:
                return TTShareItemType.TWITTER;
            case VK:
                return TTShareItemType.VK;
            case SNAPCHAT:
                return TTShareItemType.SNAPCHAT;
            case IMAGE_SHARE:
                return TTShareItemType.IMAGE_SHARE;
            // Unknown keys and "all" both give null, so the bridge entry accepts "all" only
            // through usePanel.
            default:
                return null;
        }
    }


    /**
     * Request state passed through the whole chain and captured by the result listeners.
     */
    public static class H5ShareInfo {
        public String platform;
        public String title;
        public String desc;
        public String image;
        public String url;
        public String videoUrl;
        public String repost_schema;
        public int shareId;
        public int shareType;
        public int shareStrategy;//分享策略类型
        /**
         * Set on any reported failure; read only in the permission listener after share returns.
         */
        public boolean shareFailed;
        /**
         * Bridge handler of the request, giving both the activity and the reply channel.
         */
        public BaseImHandler context;

        /**
         * With a null params every field keeps its default; a missing "platform" key throws
         * JSONException to the caller.
         */
        public void extract(JSONObject params) throws JSONException {
            if (params == null) {
                return;
            }
            platform = params.getString("platform");
            // For "weitoutiao" only repost_schema is read, so shareType stays 0 and the other
            // strings stay null.
            if (platform != null && platform.equals("weitoutiao")) {
                repost_schema = params.optString("repost_schema");
                return;
            }
            // optString yields an empty string, not null, for missing keys, and missing numbers
            // fall back to 0.
            title = params.optString("title");
            desc = params.optString("desc");
            image = params.optString("image");
            url = params.optString("url");
            videoUrl = params.optString("videoUrl");
            shareType = params.optInt("share_type", 0);
            shareStrategy = params.optInt("share_strategy", 0);
        }
    }

}
