/*
 * Carries every input of one share request (text, links, images, media descriptions, extras, UI
 * hooks and callbacks) in public mutable fields. Instances come from the nested Builder, whose
 * with methods route through the static setX(params, value) helpers and whose build() fills in a
 * default token generator and returns the builder's own instance. copy() rebuilds an equivalent
 * request through a fresh Builder, creating new media and extras holders but sharing every other
 * object. ShareResultDispatcher later reads the callback and media info from the same instance.
 */
package gsdk.library.wrapper_share;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.share.api.callback.IShareTokenGenerator;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;
import com.bytedance.ug.sdk.share.api.ui.IImageTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.IShareProgressView;
import com.bytedance.ug.sdk.share.api.ui.IShareTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.IVideoGuideDialog;
import com.bytedance.ug.sdk.share.api.ui.IVideoShareDialog;
import com.bytedance.ug.sdk.share.impl.callback.VideoDialogCallback;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * It is used to store share data
 * For example
 * ShareParams.Builder builder = new ShareParams.Builder();
 * builder.withTitle("title");
 * builder.build();
 */
public class ShareParams implements Serializable {
    public Bitmap image;           // image
    public String content;         // text content
    public String channel;         // share to the channel
    public String shareUrl;        // share link
    public String linkText;
    /**
     * style starts at ShareStyle.NORMAL, but withStyle and setStyle accept null and overwrite it,
     * so readers must handle a null style.
     */
    public ShareStyle style = ShareStyle.NORMAL;

    /**
     * styleList has no default and stays null unless set; copy passes the same list object to the
     * new instance, so changing the list changes both requests.
     */
    public List<ShareStyle> styleList;
    public ShareMediaInfo imageMedia; // image info
    public ShareMediaInfo videoMedia; // it is used to store video
    /**
     * mediaInfo is the ShareSource that ShareResultDispatcher wraps into each result object and
     * passes to onWillLaunchThirdAppEvent.
     */
    public ShareSource mediaInfo;
    /**
     * contentType starts at ALL; withContentType skips null, so a Builder cannot clear it, while
     * the plain setContentType(null) can.
     */
    public ShareContentType contentType = ShareContentType.ALL; // the type of share info
    /**
     * Same rule as contentType: withPreviewType ignores null and keeps TEXT, the plain setters do
     * not.
     */
    public ShareContentType previewType = ShareContentType.TEXT; // the default value is TEXT
    public String title;           // title
    public String subtitle;
    public String description; // it is used to store description
    public String imageUrl;        // it is used to store the url for image
    public String targetUrl;       // it is used to store target url
    public String thumbUrl;        // it is used to store the url for thumbnail
    public String appId;           // application ID
    public String packageName; // application package name
    public String tokenText;       // it is used to store the content of token
    /**
     * extraInfo, sourceId, source and sessionId have no public with method; a Builder sets them
     * only through the static apply wrappers.
     */
    public ShareSource extraInfo;  // it is used to store extra info
    /**
     * extras is replaced by a fresh holder in copy, while jsonExtra below is the same JSONObject
     * in the original and the copy.
     */
    public ShareExtras extras;
    public JSONObject jsonExtra;
    public String sourceId;
    public String source;
    public String sessionId;
    /**
     * An instance returned by build() has a non-null tokenGenerator, because build() installs
     * IShareTokenGenerator.a_2 when none was given; a setter called after build() can still set it
     * to null.
     */
    public IShareTokenGenerator tokenGenerator;
    public String sessionKey;

    /**
     * callback gates ShareResultDispatcher.dispatchResult: while it is null no result is logged,
     * reported or delivered and finishShare is not called.
     */
    public ShareEventCallback callback;

    /**
     * The dialog, progress-view and video-callback hooks are carried as given; copy hands the same
     * instances to the new request.
     */
    public IShareTokenDialog shareTokenDialog;

    public IImageTokenDialog imageTokenDialog;

    public IVideoGuideDialog videoGuideDialog;

    public IVideoShareDialog videoShareDialog;

    public IDownloadProgressDialog downloadProgressDialog;

    public IShareProgressView shareProgressView;

    public VideoDialogCallback videoDialogCallback;

    /**
     * Each static setter writes one field of the given instance and returns the value it was
     * passed, so the Builder methods route through them; a null params throws
     * NullPointerException.
     */
    public static Bitmap setImage(ShareParams params, Bitmap image) {
        params.image = image;
        return image;
    }

    public static IShareTokenGenerator getTokenGenerator(ShareParams params) {
        return params.tokenGenerator;
    }

    /**
     * tokenGenerator can be written only here or through withTokenGenerator, since the class has
     * no instance setter for it.
     */
    public static IShareTokenGenerator setTokenGenerator(ShareParams params, IShareTokenGenerator tokenGenerator) {
        params.tokenGenerator = tokenGenerator;
        return tokenGenerator;
    }

    public static ShareEventCallback setCallback(ShareParams params, ShareEventCallback callback) {
        params.callback = callback;
        return callback;
    }

    public static IDownloadProgressDialog setDownloadProgressDialog(ShareParams params, IDownloadProgressDialog downloadProgressDialog) {
        params.downloadProgressDialog = downloadProgressDialog;
        return downloadProgressDialog;
    }

    public static IImageTokenDialog setImageTokenDialog(ShareParams params, IImageTokenDialog imageTokenDialog) {
        params.imageTokenDialog = imageTokenDialog;
        return imageTokenDialog;
    }

    public static IShareProgressView setShareProgressView(ShareParams params, IShareProgressView shareProgressView) {
        params.shareProgressView = shareProgressView;
        return shareProgressView;
    }

    public static IShareTokenDialog setShareTokenDialog(ShareParams params, IShareTokenDialog shareTokenDialog) {
        params.shareTokenDialog = shareTokenDialog;
        return shareTokenDialog;
    }

    public static IVideoGuideDialog setVideoGuideDialog(ShareParams params, IVideoGuideDialog videoGuideDialog) {
        params.videoGuideDialog = videoGuideDialog;
        return videoGuideDialog;
    }

    public static IVideoShareDialog setVideoShareDialog(ShareParams params, IVideoShareDialog videoShareDialog) {
        params.videoShareDialog = videoShareDialog;
        return videoShareDialog;
    }

    public static VideoDialogCallback setVideoDialogCallback(ShareParams params, VideoDialogCallback videoDialogCallback) {
        params.videoDialogCallback = videoDialogCallback;
        return videoDialogCallback;
    }

    public static ShareMediaInfo setImageMedia(ShareParams params, ShareMediaInfo imageMedia) {
        params.imageMedia = imageMedia;
        return imageMedia;
    }

    public static ShareSource setMediaInfo(ShareParams params, ShareSource mediaInfo) {
        params.mediaInfo = mediaInfo;
        return mediaInfo;
    }

    /**
     * Unlike withContentType, this writes a null content type through.
     */
    public static ShareContentType setContentType(ShareParams params, ShareContentType contentType) {
        params.contentType = contentType;
        return contentType;
    }

    public static ShareExtras setExtras(ShareParams params, ShareExtras extras) {
        params.extras = extras;
        return extras;
    }

    public static ShareStyle setStyle(ShareParams params, ShareStyle style) {
        params.style = style;
        return style;
    }

    public static String setContent(ShareParams params, String content) {
        params.content = content;
        return content;
    }

    public static List<ShareStyle> setStyleList(ShareParams params, List<ShareStyle> styleList) {
        params.styleList = styleList;
        return styleList;
    }

    public static JSONObject setJsonExtra(ShareParams params, JSONObject jsonExtra) {
        params.jsonExtra = jsonExtra;
        return jsonExtra;
    }

    public static ShareMediaInfo setVideoMedia(ShareParams params, ShareMediaInfo videoMedia) {
        params.videoMedia = videoMedia;
        return videoMedia;
    }

    public static ShareSource setExtraInfo(ShareParams params, ShareSource extraInfo) {
        params.extraInfo = extraInfo;
        return extraInfo;
    }

    public static ShareContentType setPreviewType(ShareParams params, ShareContentType previewType) {
        params.previewType = previewType;
        return previewType;
    }

    public static String setChannel(ShareParams params, String channel) {
        params.channel = channel;
        return channel;
    }

    public static String setShareUrl(ShareParams params, String shareUrl) {
        params.shareUrl = shareUrl;
        return shareUrl;
    }

    public static String setTitle(ShareParams params, String title) {
        params.title = title;
        return title;
    }

    public static String setSubtitle(ShareParams params, String subtitle) {
        params.subtitle = subtitle;
        return subtitle;
    }

    public static String setDescription(ShareParams params, String description) {
        params.description = description;
        return description;
    }

    public static String setImageUrl(ShareParams params, String imageUrl) {
        params.imageUrl = imageUrl;
        return imageUrl;
    }

    public static String setTargetUrl(ShareParams params, String targetUrl) {
        params.targetUrl = targetUrl;
        return targetUrl;
    }

    public static String setThumbUrl(ShareParams params, String thumbUrl) {
        params.thumbUrl = thumbUrl;
        return thumbUrl;
    }

    public static String setLinkText(ShareParams params, String linkText) {
        params.linkText = linkText;
        return linkText;
    }

    public static String setAppId(ShareParams params, String appId) {
        params.appId = appId;
        return appId;
    }

    public static String setPackageName(ShareParams params, String packageName) {
        params.packageName = packageName;
        return packageName;
    }

    public static String setTokenText(ShareParams params, String tokenText) {
        params.tokenText = tokenText;
        return tokenText;
    }

    public static String setSourceId(ShareParams params, String sourceId) {
        params.sourceId = sourceId;
        return sourceId;
    }

    public static String setSource(ShareParams params, String source) {
        params.source = source;
        return source;
    }

    public static String setSessionId(ShareParams params, String sessionId) {
        params.sessionId = sessionId;
        return sessionId;
    }

    public static String setSessionKey(ShareParams params, String sessionKey) {
        params.sessionKey = sessionKey;
        return sessionKey;
    }

    /**
     * The constructor is private, so outside code gets instances through Builder, or through copy
     * and clone, which also go through Builder.
     */
    private ShareParams() {
    }

    public ShareEventCallback getCallback() {
        return callback;
    }

    /**
     * dispatchResult reads the callback field at dispatch time, so a callback set here after
     * build() is the one that receives results.
     */
    public void setCallback(ShareEventCallback callback) {
        this.callback = callback;
    }

    public ShareExtras getExtras() {
        return extras;
    }

    public void setExtras(ShareExtras extras) {
        this.extras = extras;
    }

    /**
     * jsonExtra has no instance setter; it is written only through withJsonExtra or the static
     * setJsonExtra.
     */
    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * The Bitmap is stored by reference, and copy hands the same Bitmap to the new request.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannel() {
        return channel;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareStyle getStyle() {
        return style;
    }

    public void setStyle(ShareStyle style) {
        this.style = style;
    }

    /**
     * Returns the stored list itself, so edits through it change this request and any copy that
     * shares the list.
     */
    public List<ShareStyle> getStyleList() {
        return styleList;
    }

    public void setStyleList(List<ShareStyle> styleList) {
        this.styleList = styleList;
    }

    /**
     * Returns the stored holder itself; changes through it affect this instance but not a copy
     * made earlier, which got its own holder.
     */
    public ShareMediaInfo getImageMedia() {
        return imageMedia;
    }

    public void setImageMedia(ShareMediaInfo imageMedia) {
        this.imageMedia = imageMedia;
    }

    public ShareMediaInfo getVideoMedia() {
        return videoMedia;
    }

    public void setVideoMedia(ShareMediaInfo videoMedia) {
        this.videoMedia = videoMedia;
    }

    public ShareSource getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(ShareSource mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public ShareContentType getContentType() {
        return contentType;
    }

    public void setContentType(ShareContentType contentType) {
        this.contentType = contentType;
    }

    public ShareContentType getPreviewType() {
        return previewType;
    }

    public void setPreviewType(ShareContentType previewType) {
        this.previewType = previewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTokenText() {
        return tokenText;
    }

    public void setTokenText(String tokenText) {
        this.tokenText = tokenText;
    }

    public ShareSource getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ShareSource extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSource() {
        return source;
    }

    /**
     * These hook getters have no matching instance setters; the values come from the Builder or
     * from the static setters.
     */
    public IShareTokenDialog getShareTokenDialog() {
        return shareTokenDialog;
    }

    public IImageTokenDialog getImageTokenDialog() {
        return imageTokenDialog;
    }

    public IVideoGuideDialog getVideoGuideDialog() {
        return videoGuideDialog;
    }

    public IVideoShareDialog getVideoShareDialog() {
        return videoShareDialog;
    }

    public IDownloadProgressDialog getDownloadProgressDialog() {
        return downloadProgressDialog;
    }

    public IShareProgressView getShareProgressView() {
        return shareProgressView;
    }

    public VideoDialogCallback getVideoDialogCallback() {
        return videoDialogCallback;
    }

    public void setVideoDialogCallback(VideoDialogCallback videoDialogCallback) {
        this.videoDialogCallback = videoDialogCallback;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String session_id) {
        this.sessionId = session_id;
    }

    /**
     * Non-null after build() unless reassigned through the static setter.
     */
    public IShareTokenGenerator getTokenGenerator() {
        return tokenGenerator;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Builds a new ShareParams carrying the same values. imageMedia, videoMedia and extras are
     * rebuilt as new holders, so later edits to them stay separate; every other reference (Bitmap,
     * style list, JSON extra, ShareSource objects, callbacks, dialogs, token generator) is shared.
     * Because it goes through the Builder, its null-skipping rules apply: a source whose
     * contentType was set to null gets ALL in the copy, and a null previewType becomes TEXT.
     */
    public ShareParams copy() {
        ShareMediaInfo newShareImage = null;
        // Only the url, file path and file name are carried into the new ShareMediaInfo; a null
        // imageMedia stays null in the copy.
        if (imageMedia != null) {
            newShareImage = new ShareMediaInfo();
            newShareImage.setUrl(imageMedia.getUrl());
            newShareImage.setFilePath(imageMedia.getFilePath());
            newShareImage.setFileName(imageMedia.getFileName());
        }
        ShareMediaInfo newShareVideo = null;
        // Same three properties for the video; with a new holder, renaming the copy's file does
        // not rename the original's.
        if (videoMedia != null) {
            newShareVideo = new ShareMediaInfo();
            newShareVideo.setUrl(videoMedia.getUrl());
            newShareVideo.setFilePath(videoMedia.getFilePath());
            newShareVideo.setFileName(videoMedia.getFileName());
        }
        ShareExtras newShareExtras = null;
        // All eight slots are copied by reference, so the holder is new but mutable objects inside
        // it are shared.
        if (extras != null) {
            newShareExtras = new ShareExtras();
            newShareExtras.setValueA(extras.getValueA());
            newShareExtras.setValueB(extras.getValueB());
            newShareExtras.setValueC(extras.getValueC());
            newShareExtras.setValueD(extras.getValueD());
            newShareExtras.setValueE(extras.getValueE());
            newShareExtras.setValueF(extras.getValueF());
            newShareExtras.setValueG(extras.getValueG());
            newShareExtras.setValueH(extras.getValueH());
        }
        // The chain covers the fields that have public Builder methods; tokenText goes through
        // applyTokenText because withTokenText is private.
        Builder builder = Builder.applyTokenText(new Builder()
                .withContentType(contentType)
                .withPreviewType(previewType)
                .withMediaInfo(mediaInfo)
                .withStyle(style)
                .withStyleList(styleList)
                .withContent(content)
                .withShareUrl(shareUrl)
                .withChannel(channel)
                .withLinkText(linkText)
                .withImage(image)
                .withTitle(title)
                .withThumbUrl(thumbUrl)
                .withTargetUrl(targetUrl)
                .withSubtitle(subtitle)
                .withDescription(description)
                .withImageUrl(imageUrl)
                .withPackageName(packageName)
                .withAppId(appId)

                .withShareTokenDialog(shareTokenDialog)
                .withImageTokenDialog(imageTokenDialog)
                .withVideoGuideDialog(videoGuideDialog)
                .withVideoShareDialog(videoShareDialog)

                .withDownloadProgressDialog(downloadProgressDialog)
                .withShareProgressView(shareProgressView)
                .withVideoDialogCallback(videoDialogCallback)

                .withCallback(callback)
                .withImageMedia(newShareImage)
                .withVideoMedia(newShareVideo)
                .withExtras(newShareExtras)
                .withJsonExtra(jsonExtra), tokenText);
        // The remaining private-only fields are applied through the static wrappers, innermost
        // first: extraInfo, sourceId, source, then sessionId; the token generator and session key
        // follow, and build() supplies a default generator only if the source had none.
        return Builder.applySessionId(Builder.applySource(Builder.applySourceId(Builder.applyExtraInfo(builder, extraInfo), sourceId), source), sessionId)
                .withTokenGenerator(tokenGenerator)
                .withSessionKey(sessionKey).build();
    }

    /**
     * Returns copy() and never calls super.clone(), so it works although the class does not
     * implement Cloneable and cannot raise CloneNotSupportedException.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * It is used to build {@link ShareParams}
     *
     */
    public static class Builder {
        /**
         * params is the one instance this Builder fills; build() returns it rather than a copy, so
         * with calls after build() change the already built object, and calling build() twice
         * returns the same instance.
         */
        public ShareParams params;

        /**
         * Each Builder starts from a fresh instance holding the field defaults: style NORMAL,
         * contentType ALL, previewType TEXT.
         */
        public Builder() {
            params = new ShareParams();
        }

        /**
         * set content type
         *
         * @param contentType {@link ShareContentType#VIDEO}: VIDEO
         *                    {@link ShareContentType#IMAGE}: IMAGE
         *                    {@link ShareContentType#TEXT}: TEXT
         *                    {@link ShareContentType#ALL}: ALL
         * @return {@link Builder}
         */
        public Builder withContentType(ShareContentType contentType) {
            // A null content type is ignored so the default survives; for example
            // withContentType(null) then build() gives getContentType() == ALL.
            if (contentType != null) {
                ShareParams.setContentType(params, contentType);
            }
            return this;
        }

        /**
         * set preview type
         *
         * @param previewType ShareContentType
         * @return {@link Builder}
         */
        public Builder withPreviewType(ShareContentType previewType) {
            // Likewise, a null preview type keeps the TEXT default.
            if (previewType != null) {
                ShareParams.setPreviewType(params, previewType);
            }
            return this;
        }

        /**
         * The share module notifies the status of the share request
         *
         * @param callback callback{@link ShareEventCallback}
         * @return {@link Builder}
         */
        public Builder withCallback(ShareEventCallback callback) {
            // Unlike the two type setters, this and the other with methods store null as given,
            // replacing any earlier value.
            ShareParams.setCallback(params, callback);
            return this;
        }

        /**
         * set image
         *
         * @param image {@link Bitmap}
         * @return {@link Builder}
         */
        public Builder withImage(Bitmap image) {
            // The Bitmap is kept by reference; the Builder makes no copy.
            ShareParams.setImage(params, image);
            return this;
        }

        /**
         * set content
         *
         * @param content content
         * @return {@link Builder}
         */
        public Builder withContent(String content) {
            ShareParams.setContent(params, content);
            return this;
        }

        /**
         * set channel
         *
         * @param channel channel
         * @return {@link Builder}
         */
        public Builder withChannel(String channel) {
            ShareParams.setChannel(params, channel);
            return this;
        }

        /**
         * set share link
         *
         * @param shareUrl shareUrl
         * @return {@link Builder}
         */
        public Builder withShareUrl(String shareUrl) {
            ShareParams.setShareUrl(params, shareUrl);
            return this;
        }

        /**
         * set style
         *
         * @param style {@link ShareStyle}
         * @return {@link Builder}
         */
        public Builder withStyle(ShareStyle style) {
            // withStyle(null) replaces the NORMAL default with null.
            ShareParams.setStyle(params, style);
            return this;
        }

        /**
         * set style list
         *
         * @param styleList style list
         */
        public Builder withStyleList(List<ShareStyle> styleList) {
            ShareParams.setStyleList(params, styleList);
            return this;
        }

        /**
         * set Image Info
         *
         * @param shareImage {@link ShareMediaInfo}
         * @return {@link Builder}
         */
        public Builder withImageMedia(ShareMediaInfo shareImage) {
            // The ShareMediaInfo is stored by reference, so later changes by the caller show up in
            // the built params.
            ShareParams.setImageMedia(params, shareImage);
            return this;
        }

        /**
         * set video info
         *
         * @param shareVideo {@link ShareMediaInfo}
         * @return {@link Builder}
         */
        public Builder withVideoMedia(ShareMediaInfo shareVideo) {
            ShareParams.setVideoMedia(params, shareVideo);
            return this;
        }

        /**
         * This ShareSource is what every dispatched result and launch event carries.
         */
        public Builder withMediaInfo(ShareSource source) {
            ShareParams.setMediaInfo(params, source);
            return this;
        }

        /**
         * set title
         *
         * @param title title
         * @return {@link Builder}
         */
        public Builder withTitle(String title) {
            ShareParams.setTitle(params, title);
            return this;
        }

        /**
         * set sub title
         *
         * @param subTitle subTitle
         * @return {@link Builder}
         */
        public Builder withSubtitle(String subTitle) {
            ShareParams.setSubtitle(params, subTitle);
            return this;
        }

        /**
         * set description
         *
         * @param description description
         * @return {@link Builder}
         */
        public Builder withDescription(String description) {
            ShareParams.setDescription(params, description);
            return this;
        }

        /**
         * set image url
         *
         * @param imageUrl image url
         * @return {@link Builder}
         */
        public Builder withImageUrl(String imageUrl) {
            ShareParams.setImageUrl(params, imageUrl);
            return this;
        }

        /**
         * set target link
         *
         * @param targetUrl targetUrl
         * @return {@link Builder}
         */
        public Builder withTargetUrl(String targetUrl) {
            ShareParams.setTargetUrl(params, targetUrl);
            return this;
        }

        /**
         * set thumbnail url
         *
         * @param thumbUrl thumb url
         * @return {@link Builder}
         */
        public Builder withThumbUrl(String thumbUrl) {
            ShareParams.setThumbUrl(params, thumbUrl);
            return this;
        }

        /**
         * set link text
         *
         * @param linkText link text
         * @return {@link Builder}
         */
        public Builder withLinkText(String linkText) {
            ShareParams.setLinkText(params, linkText);
            return this;
        }

        /**
         * set application id
         *
         * @param appId app id
         * @return {@link Builder}
         */
        public Builder withAppId(String appId) {
            ShareParams.setAppId(params, appId);
            return this;
        }

        /**
         * set package name
         *
         * @param packageName package name
         * @return {@link Builder}
         */
        public Builder withPackageName(String packageName) {
            ShareParams.setPackageName(params, packageName);
            return this;
        }

        /**
         * set extra for share
         *
         * @param params {@link ShareExtras}
         * @return {@link Builder}
         */
        public Builder withExtras(ShareExtras params) {
            // The parameter shadows the field name params, hence this.params for the target
            // instance.
            ShareParams.setExtras(this.params, params);
            return this;
        }

        /**
         * set extra for share
         *
         * @param jsonExtra json
         * @return {@link Builder}
         */
        public Builder withJsonExtra(JSONObject jsonExtra) {
            // The JSONObject is shared, not copied, here and again in copy.
            ShareParams.setJsonExtra(params, jsonExtra);
            return this;
        }

        public Builder withShareTokenDialog(IShareTokenDialog shareTokenDialog) {
            ShareParams.setShareTokenDialog(params, shareTokenDialog);
            return this;
        }

        public Builder withImageTokenDialog(IImageTokenDialog imageTokenDialog) {
            ShareParams.setImageTokenDialog(params, imageTokenDialog);
            return this;
        }

        public Builder withVideoGuideDialog(IVideoGuideDialog videoGuideDialog) {
            ShareParams.setVideoGuideDialog(params, videoGuideDialog);
            return this;
        }

        public Builder withVideoShareDialog(IVideoShareDialog videoShareDialog) {
            ShareParams.setVideoShareDialog(params, videoShareDialog);
            return this;
        }

        public Builder withDownloadProgressDialog(IDownloadProgressDialog downloadProgressDialog) {
            ShareParams.setDownloadProgressDialog(params, downloadProgressDialog);
            return this;
        }

        public Builder withShareProgressView(IShareProgressView shareProgressView) {
            ShareParams.setShareProgressView(params, shareProgressView);
            return this;
        }

        public Builder withVideoDialogCallback(VideoDialogCallback videoDialogCallback) {
            ShareParams.setVideoDialogCallback(params, videoDialogCallback);
            return this;
        }

        /**
         * These five setters are private; outside code reaches them only through the static apply
         * wrappers below, which copy uses to carry over the source's values.
         */
        private Builder withExtraInfo(ShareSource source) {
            ShareParams.setExtraInfo(params, source);
            return this;
        }

        private Builder withTokenText(String tokenText) {
            ShareParams.setTokenText(params, tokenText);
            return this;
        }

        private Builder withSourceId(String sourceId) {
            ShareParams.setSourceId(params, sourceId);
            return this;
        }

        private Builder withSource(String source) {
            ShareParams.setSource(params, source);
            return this;
        }

        private Builder withSessionId(String session_id) {
            ShareParams.setSessionId(params, session_id);
            return this;
        }

        /**
         * Each apply wrapper calls the matching private with method on the given builder and
         * returns that builder, so the calls can be nested as copy does.
         */
        public static Builder applySessionId(Builder builder, String sessionId) {
            return builder.withSessionId(sessionId);
        }

        public static Builder applySource(Builder builder, String source) {
            return builder.withSource(source);
        }

        public static Builder applySourceId(Builder builder, String sourceId) {
            return builder.withSourceId(sourceId);
        }

        public static Builder applyTokenText(Builder builder, String tokenText) {
            return builder.withTokenText(tokenText);
        }

        public static Builder applyExtraInfo(Builder builder, ShareSource extraInfo) {
            return builder.withExtraInfo(extraInfo);
        }

        /**
         * A non-null generator here keeps build() from installing the default.
         */
        public Builder withTokenGenerator(IShareTokenGenerator tokenGenerator) {
            ShareParams.setTokenGenerator(params, tokenGenerator);
            return this;
        }

        public ShareParams build() {
            // The default is installed on every build() call that finds the field null, so a
            // generator cleared between two build() calls is replaced again.
            if (params.getTokenGenerator() == null) {
                ShareParams.setTokenGenerator(params, new IShareTokenGenerator.a_2());
            }
            return params;
        }

        /**
         * Stores the session key as given, null included.
         */
        public Builder withSessionKey(String session_key) {
            ShareParams.setSessionKey(params, session_key);
            return this;
        }
    }
}
