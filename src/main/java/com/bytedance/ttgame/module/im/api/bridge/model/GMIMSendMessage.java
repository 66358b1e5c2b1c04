/*
 * Holds one outgoing IM message for the bridge layer and builds it through static factories for
 * text, image, local-voice and voice-id messages. Each factory sets a numeric type code and a JSON
 * content string made by IMMapUtil.toJson from a small map. The image factory also fills
 * oImageInfo, and the local-voice factory fills oVoiceInfo. The image factory records the source
 * file path in localExt, which getImagePath reads before falling back to the image's origin URL.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.ttgame.module.im.api.bridge.IMMapUtil;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GMIMSendMessage {

    public static final String TAG = "GMIMSendMessage";

    /**
     * Key under which constructImageMessage stores the local file path in localExt and under which
     * getImagePath looks it up.
     */
    public static final String EXT_KEY_LOCAL_IMAGE_PATH = "a:im_local_image_path";

    public String receiverSDKOpenID;
    public String receiverRoleID;
    public boolean bSkipRealSend;
    public int messageType;
    public String content;
    public List<Long> mentionedUsers;
    public GMIMImage oImageInfo;
    public Map<String, String> localExt;
    public GMIMVoice oVoiceInfo;
    public Map<String, String> ext;


    /**
     * Prefers the local path from localExt, and uses oImageInfo.originImageURL only when that path
     * is absent or empty. Example: a message from constructImageMessage("/sdcard/a.png", ...)
     * returns "/sdcard/a.png", and one with neither localExt nor oImageInfo returns null.
     */
    public String getImagePath() {
        String path = null;
        if (localExt != null) {
            path = localExt.get(EXT_KEY_LOCAL_IMAGE_PATH);
        }
        if (TextUtils.isEmpty(path)) {
            if (oImageInfo != null) {
                path = oImageInfo.originImageURL;
            }
        }
        return path;
    }


    public static GMIMSendMessage constructTextMessage(String text) {
        Map<String, Object> contentMap = new HashMap<>();
        try {
            contentMap.put("text", text);
        } catch (Throwable e) {
            // If building the map fails, the factory returns null instead of a message.
            return null;
        }
        GMIMSendMessage message = new GMIMSendMessage();
        message.content = IMMapUtil.toJson(contentMap);
        // Same type code that MsgSendData.constructSendTextMsgData uses for text.
        message.messageType = 10001;
        return message;
    }

    public static GMIMSendMessage constructImageMessage(String filePath,
                                                        int width, int height,
                                                        String tbMimeType,
                                                        String tbFormat,
                                                        int thumbWidth, int thumbHeight,
                                                        int previewWidth, int previewHeight) {
        // A null or empty path yields null. A path to a missing file is still accepted, and
        // originMD5 is then left null because fileToMD5 returns null for it.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        GMIMSendMessage message = new GMIMSendMessage();
        GMIMImage image = new GMIMImage();
        image.imageFormat = tbFormat;
        image.mimeType = tbMimeType;
        image.originMD5 = MsgSendData.fileToMD5(filePath);
        image.imageWidth = width;
        image.imageHeight = height;
        image.previewImageWidth = previewWidth;
        image.previewImageHeight = previewHeight;
        image.thumbImageWidth = thumbWidth;
        image.thumbImageHeight = thumbHeight;
        message.oImageInfo = image;

        // The content carries only the full width and height, while thumbnail and preview sizes
        // are kept only in oImageInfo.
        Map<String, Object> contentMap = new HashMap<>();
        try {
            contentMap.put("GMImageWidth", width);
            contentMap.put("GMImageHeight", height);
        } catch (Throwable e) {
        }
        message.content = IMMapUtil.toJson(contentMap);
        message.messageType = 10003;

        // Writing the path here is what lets getImagePath return the local file before any remote
        // URL exists.
        message.localExt = new HashMap<>();
        message.localExt.put(EXT_KEY_LOCAL_IMAGE_PATH, filePath);
        return message;
    }

    public static GMIMSendMessage constructVoiceMessage(String voiceID) {
        Map<String, Object> contentMap = new HashMap<>();
        try {
            contentMap.put("GMVoiceID", voiceID);
        } catch (Throwable e) {
            return null;
        }
        GMIMSendMessage message = new GMIMSendMessage();
        message.content = IMMapUtil.toJson(contentMap);
        message.messageType = 20000;
        return message;
    }

    /**
     * The local path is also written as GMVoiceID in the content, and the duration is copied
     * unchanged into both oVoiceInfo and the content map.
     */
    public static GMIMSendMessage constructVoiceMessageWithLocalPath(String localPath, long duration) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        GMIMSendMessage message = new GMIMSendMessage();
        GMIMVoice voice = new GMIMVoice();
        voice.localPath = localPath;
        voice.duration = duration;
        message.oVoiceInfo = voice;

        Map<String, Object> contentMap = new HashMap<>();
        try {
            contentMap.put("GMVoiceID", localPath);
            contentMap.put("GMVoiceDuration", duration);
        } catch (Throwable e) {
        }
        message.content = IMMapUtil.toJson(contentMap);
        message.messageType = 20000;
        return message;
    }
}
