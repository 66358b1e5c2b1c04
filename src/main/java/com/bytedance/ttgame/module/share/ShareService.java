package com.bytedance.ttgame.module.share;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig;
import com.bytedance.ttgame.module.share.api.entity.ShareErrorCode;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.OnTTPanelActionCallback;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.share.impl.R;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.ui.IRecognizeTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.IShareTokenDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gsdk.library.wrapper_share.BridgeRule;
import gsdk.library.wrapper_share.ClipboardHelper;
import gsdk.library.wrapper_share.ImEnvironment;
import gsdk.library.wrapper_share.RecognizeTokenDialogWrapper;
import gsdk.library.wrapper_share.ShareDataModel;
import gsdk.library.wrapper_share.ShareLogger;
import gsdk.library.wrapper_share.ShareManager;
import gsdk.library.wrapper_share.ShareMediaInfo;
import gsdk.library.wrapper_share.ShareParams;
import gsdk.library.wrapper_share.ShareResultDispatcher;
import gsdk.library.wrapper_share.ShareSource;
import gsdk.library.wrapper_share.ShareTokenDialogWrapper;
import gsdk.library.wrapper_share.TokenContentType;
import gsdk.library.wrapper_share.TokenEventType;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The share engine: a share goes to the app the user picks in Android's share sheet (ACTION_SEND),
 * a copy-link share to the clipboard. An image or video given by URL is downloaded first, below
 * Android 10 after the storage permission; local files are handed out through the app's file provider. The model's
 * TTShareEventCallback hears the end: when the share sheet returns (the host forwards the result to
 * handleShareResultOnActivityResult; a share in an app the user picked there succeeds, though that
 * app mostly answers no result), or at once on an error. The panel offers the channels this
 * engine serves. The Douyin background share needs a Douyin login on the Toutiao channel, which this
 * build has not. A share whose model asks for a token gets one for its link from the share server and
 * shows it in the token dialog, whose button copies it; a token on the clipboard when the app comes
 * to the foreground is resolved by the server and shown in the recognise dialog, which opens its
 * link. The TikTok app's answer to a TikTok share (BaseTikTokEntryActivity) ends that share.
 */
public class ShareService implements IShareService {
    public static final int REQUEST_SHARE = 0x5a1;
    public static final int REQUEST_STORAGE = 0x5a2;
    private static final TTShareItemType[] PANEL_ITEMS = {TTShareItemType.SYSTEM, TTShareItemType.COPY_LINK};
    /** The share server: tokens for links, and the links of tokens. */
    private static final String TOKEN_URL = "https://share.example/share/token/";
    private static final String RECOGNIZE_URL = "https://share.example/share/token/recognize/";

    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SdkConfig sdkConfig;
    /** The share waiting for the storage permission, and the Activity it was asked on. */
    private TTShareModel waiting;
    private Activity waitingActivity;
    /** The share waiting for the share sheet to return, and the one the user picked an app for there. */
    private TTShareModel pending;
    private TTShareModel picked;
    /** The application whose Activities tell when the app comes to the foreground. */
    private Application registered;

    /** The boot task's call (Task): each time the app comes to the foreground, a copied token is looked for. */
    public void register(Application application) {
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;
            private boolean foreground;

            @Override
            public void onActivityStarted(Activity activity) {
                foreground |= started++ == 0;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (foreground) {
                    foreground = false;
                    recognize(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The boot task's call (ShareInitTask): the channel and the share settings. */
    public void init(Application application, SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public String getDouyinKey() {
        JSONObject share = sdkConfig == null || sdkConfig.rawConfig == null ? null : sdkConfig.rawConfig.optJSONObject("share");
        return share == null ? null : share.optString("douyin_key", null);
    }

    @Override
    public ITTShareDownloadConfig getDownloadConfig() {
        return null;
    }

    @Override
    public void share(Activity activity, TTShareModel model) {
        if (activity == null || model == null) {
            result(model, ShareErrorCode.ERROR_INVALID_CONTENT, "no activity or no content", 0);
            return;
        }
        if (model.mTokenShareInfo != null) {
            shareToken(activity, model);
            return;
        }
        if (model.mShareType == TTShareItemType.COPY_LINK) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(model.mTitle, text(model)));
            result(model, 0, "success", 0);
            return;
        }
        boolean video = model.mIsOnlyShareVideo || model.mIsVideo;
        String media = video ? model.mVideoUrl : model.mIsOnlyShareImage ? model.mImageUrl : null;
        if ((video || model.mIsOnlyShareImage) && TextUtils.isEmpty(media)) {
            result(model, video ? ShareErrorCode.ERROR_VIDEO_URL_EMPTY : ShareErrorCode.ERROR_IMAGE_EMPTY, "nothing to share", 0);
            return;
        }
        if (media != null && (media.startsWith("http://") || media.startsWith("https://"))
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            waiting = model;
            waitingActivity = activity;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            return;
        }
        prepare(activity, model, media);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        TTShareModel model = waiting;
        if (requestCode != REQUEST_STORAGE || model == null) {
            return;
        }
        waiting = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            prepare(waitingActivity, model, model.mIsOnlyShareVideo || model.mIsVideo ? model.mVideoUrl : model.mImageUrl);
        } else {
            result(model, ShareErrorCode.ERROR_SHARE_FAIL, "storage permission denied", 0);
        }
    }

    /** Puts the media into the app's share folder (a download for a URL, a copy for a file), then shares. */
    private void prepare(Activity activity, TTShareModel model, String media) {
        if (media == null) {
            send(activity, model, null);
            return;
        }
        downloads.execute(() -> {
            File file = new File(new File(activity.getCacheDir(), "share"), Uri.parse(media).getLastPathSegment());
            boolean video = model.mIsOnlyShareVideo || model.mIsVideo;
            file.getParentFile().mkdirs();
            try (InputStream in = open(media); FileOutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
                main.post(() -> send(activity, model, file));
            } catch (IOException e) {
                main.post(() -> result(model, ShareErrorCode.ERROR_SHARE_FAIL, e.toString(), video ? 10066 : 10055));
            }
        });
    }

    private static InputStream open(String media) throws IOException {
        if (!media.startsWith("http://") && !media.startsWith("https://")) {
            return new FileInputStream(media.startsWith("file://") ? Uri.parse(media).getPath() : media);
        }
        Response response = TTNetInit.getClient().newCall(new Request.Builder().url(media).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("download " + media + ": HTTP " + response.code());
        }
        return response.body().byteStream();
    }

    /** Opens the share sheet on the content; its return ends the share. */
    private void send(Activity activity, TTShareModel model, File file) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, model.mTitle);
        if (file == null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text(model));
        } else {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".mediafileprovider", file);
            send.setType(model.mIsOnlyShareVideo || model.mIsVideo ? "video/*" : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        pending = model;
        picked = null;
        if (model.mShareType == TTShareItemType.TIKTOK) {
            ShareManager.getInstance().startShare(ShareSource.TIKTOK, new Events(model));
        }
        PendingIntent picks = PendingIntent.getBroadcast(activity, REQUEST_SHARE, new Intent(activity, Picked.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        activity.startActivityForResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? Intent.createChooser(send, model.mTitle, picks.getIntentSender()) : Intent.createChooser(send, model.mTitle), REQUEST_SHARE);
    }

    /** The share sheet's word that the user picked an app, before it starts that app. */
    public static final class Picked extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShareService service = (ShareService) ModuleManager.INSTANCE.getService(IShareService.class);
            service.picked = service.pending;
        }
    }

    /** The share server's token for the model's link, shown in the token dialog. */
    private void shareToken(Activity activity, TTShareModel model) {
        if (TextUtils.isEmpty(model.mTargetUrl)) {
            result(model, ShareErrorCode.ERROR_URL_EMPTY, "no link for the token", 0);
            return;
        }
        downloads.execute(() -> {
            try {
                JSONObject data = post(TOKEN_URL, new JSONObject().put("url", model.mTargetUrl)
                        .put("title", model.mTitle).put("desc", model.mText));
                String token = data.getString("token");
                main.post(() -> showToken(activity, model, token));
            } catch (IOException | JSONException e) {
                main.post(() -> result(model, ShareErrorCode.ERROR_SHARE_FAIL, e.toString(), 0));
            }
        });
    }

    private void showToken(Activity activity, TTShareModel model, String token) {
        ShareMediaInfo media = new ShareMediaInfo();
        String text = TextUtils.isEmpty(model.mText) ? model.mTitle : model.mText;
        media.setCopyText(TextUtils.isEmpty(text) ? token : text + " " + token);
        ShareParams params = new ShareParams.Builder().withTitle(model.mTitle).withTargetUrl(model.mTargetUrl)
                .withImageMedia(media).withCallback(new Events(model)).build();
        params.setTokenText(media.getCopyText());
        new ShareTokenDialogWrapper(activity, params, new TokenDialog(activity)).showDialog();
    }

    /** The share server resolves a token on the clipboard; the recognise dialog shows where it leads. */
    private void recognize(Activity activity) {
        String text = new ClipboardHelper().getPrimaryText(activity);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        downloads.execute(() -> {
            try {
                String data = post(RECOGNIZE_URL, new JSONObject().put("text", text)).toString();
                ShareDataModel model = new Gson().fromJson(data, ShareDataModel.class);
                main.post(() -> {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    clipboard.clearPrimaryClip();
                    new RecognizeTokenDialogWrapper(activity, model, new RecognizeDialog(activity)).showDialog();
                });
            } catch (IOException | JSONException e) {
                ShareLogger.log("ShareService", "no token recognised: " + e);
            }
        });
    }

    /** The data of the share server's answer; one whose status is not 0 fails. */
    private static JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = TTNetInit.getClient().newCall(request).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            if (answer.optInt("status_code", -1) != 0) {
                throw new IOException(url + ": " + answer.optString("message"));
            }
            return answer.getJSONObject("data");
        }
    }

    private static String text(TTShareModel model) {
        String link = model.mTargetUrl;
        if (TextUtils.isEmpty(link)) {
            return model.mText;
        }
        return TextUtils.isEmpty(model.mText) ? link : model.mText + " " + link;
    }

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pending == null) {
            return;
        }
        TTShareModel model = pending;
        pending = null;
        ShareManager.getInstance().finishShare(); // an app's later answer ends it no more
        if (resultCode == Activity.RESULT_OK || picked == model) {
            result(model, 0, "success", 0);
        } else {
            result(model, ShareErrorCode.ERROR_SHARE_CANCEL, "share canceled", 0);
        }
    }

    private static void result(TTShareModel model, int code, String message, int extraCode) {
        if (model == null || model.mEventCallBack == null) {
            return;
        }
        TTShareResult result = new TTShareResult();
        result.error = new GSDKError(code, message, extraCode, message);
        result.shareType = model.mShareType;
        model.mEventCallBack.onShareResultEvent(result);
    }

    /** The share engine's events of one share (its token dialog, the TikTok app's answer), told to the model's callback. */
    private final class Events implements ShareEventCallback {
        private final TTShareModel model;

        Events(TTShareModel model) {
            this.model = model;
        }

        @Override
        public void onShareResultEvent(ShareResultDispatcher result) {
            if (pending == model) {
                pending = null;
            }
            int code = result.code == ShareResultDispatcher.RESULT_CODE_10000 ? 0
                    : result.code == ShareResultDispatcher.RESULT_CODE_10001 ? ShareErrorCode.ERROR_SHARE_CANCEL : ShareErrorCode.ERROR_SHARE_FAIL;
            result(model, code, result.message != null ? result.message : "share result " + result.code, code == 0 ? 0 : result.code);
        }

        @Override
        public void onWillLaunchThirdAppEvent(ShareSource source) {
        }

        @Override
        public void onTokenDialogEvent(ImEnvironment environment, TokenEventType event, TokenContentType content, ShareParams params) {
            if (event == TokenEventType.DISMISS) {
                result(model, ShareErrorCode.ERROR_SHARE_CANCEL, "token dialog closed", 0);
            }
        }
    }

    /** A token dialog as an AlertDialog that initTokenDialog builds. */
    private abstract static class AlertTokenDialog {
        final Activity activity;
        Dialog dialog;

        AlertTokenDialog(Activity activity) {
            this.activity = activity;
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

    /** The token dialog: the token text and a button that copies it. */
    private static final class TokenDialog extends AlertTokenDialog implements IShareTokenDialog {
        TokenDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void initTokenDialog(ShareParams params, ITokenDialogCallback callback) {
            dialog = new AlertDialog.Builder(activity).setTitle(R.string.gsdk_share_token_title)
                    .setMessage(params.getImageMedia().getCopyText())
                    .setPositiveButton(R.string.gsdk_share_token_copy, (d, which) -> callback.onClick(true))
                    .setOnDismissListener(d -> callback.onDismiss()).create();
        }
    }

    /** The recognise dialog: what a copied token leads to, a button that opens it and one that closes. */
    private static final class RecognizeDialog extends AlertTokenDialog implements IRecognizeTokenDialog {
        RecognizeDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void initTokenDialog(ShareDataModel model, ITokenDialogCallback callback) {
            dialog = new AlertDialog.Builder(activity).setTitle(model.getTitle()).setMessage(model.getDesc())
                    .setPositiveButton(R.string.gsdk_share_recognize_open, (d, which) -> callback.onClick(true, BridgeRule.CLICK_TYPE_DETAIL, model))
                    .setNegativeButton(R.string.gsdk_share_recognize_close, (d, which) -> callback.onClick(true, BridgeRule.CLICK_TYPE_CLOSE, model))
                    .setOnDismissListener(d -> callback.onDismiss()).create();
        }
    }

    /** Only with a Douyin login on the Toutiao channel, which this build has not. */
    @Override
    public boolean shareBehindEnable() {
        return false;
    }

    @Override
    public void shareContentBehind(Activity activity, TTShareModel model, boolean enabled) {
        boolean toutiao = sdkConfig != null && "bsdk".equals(sdkConfig.getChannelOp());
        result(model, toutiao ? ShareErrorCode.ERROR_BEHIND_NOT_LOGIN_DOUYIN : ShareErrorCode.ERROR_BEHIND_NOT_TOUTIAO,
                toutiao ? "no douyin login" : "not the toutiao channel", 0);
    }

    @Override
    public void shareContent(TTShareData data, boolean enabled) {
        TTPanelContent panel = new TTPanelContent();
        panel.activity = data.mActivity;
        panel.panelId = data.mPanelId;
        panel.shareContent = model(data);
        panel.onPanelActionCallback = data.mPanelActionCallback;
        showPanel(data.mActivity, panel);
    }

    @Override
    public void shareContentSilent(TTShareData data, boolean enabled) {
        share(data.mActivity, model(data));
    }

    private static TTShareModel model(TTShareData data) {
        TTShareContentModel content = data.mShareContentModel;
        return new TTShareModel.Builder()
                .setShareType(content.mShareType).setTitle(content.mTitle).setText(content.mDesc)
                .setLinkUrl(content.mWebPageUrl).setImageUrl(content.mImageUrl).setVideoUrl(content.mVideoUrl)
                .setImage(content.mImage).setEventCallBack(data.mEventCallBack)
                .setIsOnlyShareImage(content.mShareContentType == TTShareContentType.IMAGE)
                .setIsOnlyShareVideo(content.mShareContentType == TTShareContentType.VIDEO).build();
    }

    /** A list of the channels; a pick shares there, a cancel ends the share as canceled. */
    @Override
    public void showPanel(Activity activity, TTPanelContent content) {
        OnTTPanelActionCallback callback = content.onPanelActionCallback != null ? content.onPanelActionCallback
                : new OnTTPanelActionCallback.EmptyPanelActionCallback();
        String[] names = new String[PANEL_ITEMS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = TTShareItemType.getChannel(PANEL_ITEMS[i]);
        }
        boolean[] picked = {false};
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    picked[0] = true;
                    callback.onPanelClick(() -> PANEL_ITEMS[which]);
                    content.shareContent.mShareType = PANEL_ITEMS[which];
                    share(activity, content.shareContent);
                })
                .setOnCancelListener(dialog -> {
                    TTShareResult result = new TTShareResult();
                    result.error = new GSDKError(ShareErrorCode.ERROR_SHARE_CANCEL, "share canceled");
                    callback.onPanelDismissByShareCanel(result);
                })
                .setOnDismissListener(dialog -> callback.onPanelDismiss(!picked[0]))
                .show();
    }
}
