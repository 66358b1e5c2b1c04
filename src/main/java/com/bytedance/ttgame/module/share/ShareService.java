package com.bytedance.ttgame.module.share;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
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
import com.bytedance.ttnet.TTNetInit;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The share engine: a share goes to the app the user picks in Android's share sheet (ACTION_SEND),
 * a copy-link share to the clipboard. An image or video given by URL is downloaded first, after the
 * storage permission; local files are handed out through the app's file provider. The model's
 * TTShareEventCallback hears the end: when the share sheet returns (the host forwards the result to
 * handleShareResultOnActivityResult), or at once on an error. The panel offers the channels this
 * engine serves. The Douyin background share needs a Douyin login on the Toutiao channel, which this
 * build has not.
 */
public class ShareService implements IShareService {
    public static final int REQUEST_SHARE = 0x5a1;
    public static final int REQUEST_STORAGE = 0x5a2;
    private static final TTShareItemType[] PANEL_ITEMS = {TTShareItemType.SYSTEM, TTShareItemType.COPY_LINK};

    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SdkConfig sdkConfig;
    /** The share waiting for the storage permission, and the Activity it was asked on. */
    private TTShareModel waiting;
    private Activity waitingActivity;
    /** The share waiting for the share sheet to return. */
    private TTShareModel pending;

    /** The boot task's call (Task): the engine keeps nothing of the application. */
    public void register(Application application) {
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
        activity.startActivityForResult(Intent.createChooser(send, model.mTitle), REQUEST_SHARE);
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
        if (resultCode == Activity.RESULT_OK) {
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
