package com.bytedance.ttgame.module.im.api.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A message as the IM service reports it. content is the JSON body that MsgSendData built:
 * {"text"} for text, {"GMImageWidth","GMImageHeight"} for an image (the image itself is the
 * attachment), {"GMVoiceID","GMVoiceDuration"} for voice.
 */
public class IMMessage {
    public String uuid;
    public int msgType;
    public long sender;
    public long createdAt;
    /**
     * Position of the message in its conversation.
     */
    public long index;
    public Map<String, String> ext;
    public Map<String, String> localExt;
    /**
     * Send or receive state of the message, e.g. 2 received, 3 failed, 5 recalled.
     */
    public int msgStatus;
    public boolean read;
    public String content;
    public List<IMAttachment> attachments;

    /**
     * The text of a text message, or null when the content has none.
     */
    public String getTextFromContent() {
        return getStringFromContent(content, "text");
    }

    /**
     * The voice id of a voice message, or null when the content has none.
     */
    public String getVoiceIdFromContent() {
        return getStringFromContent(content, "GMVoiceID");
    }

    /**
     * The duration of a voice message in ms, or 0 when the content has none.
     */
    public long getVoiceDurationFromContent() {
        return getLongFromContent(content, "GMVoiceDuration");
    }

    /**
     * The image of an image message, from its image attachment and the size in its content;
     * null when the message has neither.
     */
    public MsgImgData getImgDataFromContent() {
        IMAttachment image = null;
        if (attachments != null) {
            for (IMAttachment attachment : attachments) {
                if (attachment != null && attachment.ext != null
                        && "file_ext_value_type_image".equals(attachment.ext.get("s:file_ext_key_type"))) {
                    image = attachment;
                    break;
                }
            }
        }
        JSONObject json = parse(content);
        if (image == null && (json == null || !json.has("GMImageWidth"))) {
            return null;
        }
        MsgImgData data = new MsgImgData();
        if (json != null) {
            data.imageWidth = json.optInt("GMImageWidth");
            data.imageHeight = json.optInt("GMImageHeight");
        }
        if (image != null) {
            data.localPath = image.localPath;
            data.type = image.type;
            data.mimeType = image.mimeType;
            data.md5 = image.hash;
            data.originUrl = image.remoteUrl;
            Map<String, String> ext = image.ext;
            data.previewUrl = ext.get("s:file_ext_key_preview_url");
            data.previewWidth = toInt(ext.get("s:file_ext_key_preview_width"));
            data.previewHeight = toInt(ext.get("s:file_ext_key_preview_height"));
            data.thumbUrl = ext.get("s:file_ext_key_thumb_url");
            data.thumbWidth = toInt(ext.get("s:file_ext_key_thumb_width"));
            data.thumbHeight = toInt(ext.get("s:file_ext_key_thumb_height"));
        }
        return data;
    }

    /**
     * The number under key in a JSON content, or 0 when it is missing or not a number.
     */
    public static long getLongFromContent(String content, String key) {
        JSONObject json = parse(content);
        return json == null ? 0 : json.optLong(key);
    }

    private static String getStringFromContent(String content, String key) {
        JSONObject json = parse(content);
        return json == null || !json.has(key) ? null : json.optString(key);
    }

    private static JSONObject parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
