/*
 * Carries everything needed to send one IM message: type code, JSON content, mentions, receiver
 * ids, attachments, ext maps, an upload listener and a skip flag. Static factories build text,
 * voice, emoticon and image payloads, and the shorter overloads delegate to fuller ones. The image
 * builder reads the file from disk to fill the attachment's byte length and MD5 hash through
 * getFileLength and fileToMD5. GMIMSendMessage also calls fileToMD5.
 */
package com.bytedance.ttgame.module.im.api.model;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgSendData {

    public static final String TAG = "MsgSendData";


    /**
     * 消息类型
     */
    public int msgType;

    /**
     * 消息主体内容
     */
    public String content;

    /**
     * at的用户列表
     */
    public List<Long> mentionedUsers;

    /**
     * 接收者SDK OpenID
     */
    public String receiverSDKOpenId;

    /**
     * 接收者游戏角色ID
     */
    public String receiverRoleId;

    /**
     * 消息附件
     */
    public List<IMAttachment> imAttachments;

    /**
     * 本地消息扩展信息
     */
    public Map<String, String> localExt;

    /**
     * 消息扩展信息
     */
    public Map<String, String> ext;

    /**
     * 媒资上传监听器
     */
    public MediaMsgUploadListener mediaMsgUploadListener;

    /**
     * 是否跳过实际发送
     */
    public boolean skipRealSend;
    /**
     * Leaves every field at its default, so factories that use this constructor set the fields
     * they need one by one.
     */
    public MsgSendData() {

    }

    public MsgSendData(int msgType, String content, List<Long> mentionedUsers) {
        // Attachments, ext and the upload listener become null, and the receiver ids, localExt and
        // skipRealSend keep their defaults.
        this(msgType, content, mentionedUsers, null, null, null);
    }

    public MsgSendData(int msgType, String content, List<Long> mentionedUsers, List<IMAttachment> imAttachments,
                       Map<String, String> ext, MediaMsgUploadListener mediaMsgUploadListener) {
        this.msgType = msgType;
        this.content = content;
        this.mentionedUsers = mentionedUsers;
        this.imAttachments = imAttachments;
        this.ext = ext;
        this.mediaMsgUploadListener = mediaMsgUploadListener;
    }

    /*
        构造文本消息{"text": "[微笑]"}
     */
    public static MsgSendData constructSendTextMsgData(String text, List<Long> mentionedUsers) {
        // For text "hi" the content becomes {"text":"hi"}. Any exception while building it makes
        // the method return null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("text", text);
        } catch (Throwable throwable) {
            return null;
        }

        String content = jsonObject.toString();
        return new MsgSendData(10001, content, mentionedUsers);
    }

    /*
        构建文本数据，没有艾特
     */
    public static MsgSendData constructSendTextMsgData(String text) {
        return constructSendTextMsgData(text, null);
    }

    /**
     * Unlike the text builder, this never returns null, and the content can be an empty string if
     * building the JSON failed.
     */
    public static MsgSendData constructSendVoiceMsgData(String voiceId, List<Long> mentionedUsers) {

        String content = generateVoiceMsgContent(voiceId);

        return new MsgSendData(20000, content, mentionedUsers);
    }

    /**
     * On failure the stack trace is printed and an empty string is returned rather than null.
     */
    public static String generateVoiceMsgContent(String voiceId) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("GMVoiceID", voiceId);
            content = jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * For ("v1", 3000) the content holds GMVoiceID "v1" and GMVoiceDuration 3000. The empty-string
     * fallback on failure is the same as in the one-argument form.
     */
    public static String generateVoiceMsgContent(String voiceId, long duration) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("GMVoiceID", voiceId);
            jsonObject.put("GMVoiceDuration", duration);
            content = jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return content;
    }

    public static MsgSendData constructSendVoiceMsgData(String voiceId) {
        return constructSendVoiceMsgData(voiceId, null);
    }

    /**
     * Here voiceId is a local path: it goes both into the content and into the attachment's
     * localPath. The attachment length holds the duration, not a byte count, and mentionedUsers
     * stays null.
     */
    public static MsgSendData constructSendVoiceMsgDataWithLocalVoiceId(String voiceId, long duration) {
        MsgSendData msgSendData = new MsgSendData();
        msgSendData.msgType = 20000;
        msgSendData.content = generateVoiceMsgContent(voiceId, duration);

        IMAttachment attachment = new IMAttachment();
        attachment.localPath = voiceId;
        attachment.length = duration;
        attachment.displayType = "media";

        // Collections.singletonList is immutable, so callers cannot add to this list.
        msgSendData.imAttachments = Collections.singletonList(attachment);

        return msgSendData;
    }

    /**
     * 自定义表情包
     */
    public static MsgSendData constructEmoticonMsgData(Map emoticonData) {
        // The map is converted by JSONObject with no catch, so any exception it throws reaches the
        // caller.
        String content = new JSONObject(emoticonData).toString();
        MsgSendData msgSendData = new MsgSendData(20001, content, null);
        return msgSendData;
    }


    /**
     * Input for constructSendImgMsgData: the file path is required, and the three width/height
     * pairs are copied into the content or attachment ext.
     */
    public static class ImgSendData {
        public String path;
        public String type; // image的type
        public String mimeType;
        public int realWidth;   // 真实图片宽;
        public int realHeight;  // 真实图片高

        public int thumbWidth;  // 缩略图宽
        public int thumbHeight; // 缩略图高;

        public int previewWidth;    // 预览图宽
        public int previewHeight;   // 预览图高

    }

    public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData, List<Long> mentionedUsers, Map<String, String> ext, MediaMsgUploadListener mediaMsgUploadListener) {
        // If the base builder returns null, the extra fields are never applied and null is passed
        // on. Otherwise ext here is the message-level map, separate from the attachment's own ext.
        MsgSendData sendData = constructSendImgMsgData(imgSendData);
        if (sendData == null) {
            return null;
        }
        sendData.mentionedUsers = mentionedUsers;
        sendData.ext = ext;
        sendData.mediaMsgUploadListener = mediaMsgUploadListener;
        return sendData;
    }

    public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData, MediaMsgUploadListener mediaMsgUploadListener) {
        return constructSendImgMsgData(imgSendData, null, null, mediaMsgUploadListener);
    }

    /*
    construct img data({"GMImageWidth": 208,"GMImageHeight": 368})
     */
    public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData) {
        // Only a null holder or an empty path is rejected. A missing file still builds a message,
        // with length 0 and hash null.
        if (null == imgSendData
                || TextUtils.isEmpty(imgSendData.path)) {
            return null;
        }

        IMAttachment attachment = new IMAttachment();
        attachment.type = imgSendData.type;
        attachment.length = getFileLength(imgSendData.path);
        attachment.localPath = imgSendData.path;
        attachment.mimeType = imgSendData.mimeType;
        attachment.hash = fileToMD5(imgSendData.path);
        attachment.displayType = "media";        // 存储展示的类型

        // Every ext value is a string, so the sizes are converted, e.g. thumbWidth 120 becomes
        // "120".
        Map<String, String> ext = new HashMap<>();
        ext.put("s:file_ext_key_need_encrypt", "0"); //默认不加密
        ext.put("s:file_ext_key_type", "file_ext_value_type_image");

        ext.put("s:file_ext_key_thumb_width", String.valueOf(imgSendData.thumbWidth));
        ext.put("s:file_ext_key_thumb_height", String.valueOf(imgSendData.thumbHeight));
        ext.put("s:file_ext_key_preview_width", String.valueOf(imgSendData.previewWidth));
        ext.put("s:file_ext_key_preview_height", String.valueOf(imgSendData.previewHeight));

        attachment.ext = ext;
        List<IMAttachment> attachments = Collections.singletonList(attachment);

        // Content holds the real size, e.g. realWidth 208 and realHeight 368 give the form in the
        // comment above.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GMImageWidth", imgSendData.realWidth);
            jsonObject.put("GMImageHeight", imgSendData.realHeight);
        } catch (Throwable throwable) {
            return null;
        }
        String content = jsonObject.toString();

        MsgSendData sendData = new MsgSendData();
        // Same image type code that GMIMSendMessage.constructImageMessage uses.
        sendData.msgType = 10003;
        sendData.content = content;
        sendData.imAttachments = attachments;
        return sendData;
    }

    /**
     * Returns 0 for an empty path, a missing file or any error, so a result of 0 does not tell
     * these cases apart from an empty file.
     */
    public static long getFileLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        try {
            File file = new File(path);
            if (file.exists()) {
                return file.length();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    //根据文件来求他的MD5
    public static String fileToMD5(String path) {
        // Returns null for an empty path, a missing file or any read or digest error.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream inputStream = null;
        String md5 = null;
        try {
            boolean exists = new File(path).exists();

            if (!exists) {
                return null;
            }

            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[4096];
            int numRead = 0;
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // read returns -1 at end of stream, which ends the loop, and a read of zero bytes is
            // skipped so the digest only sees real data.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    messagedigest.update(buffer, 0, numRead);
            }
            byte[] digest = messagedigest.digest();
            md5 = convertHashToString(digest);
        } catch (Throwable e) {
            e.printStackTrace();
            md5 = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {

            }
        }

        return md5;
    }

    public static String convertHashToString(byte[] digest) {
        if (digest == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : digest)
            sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
        return sb.toString().toLowerCase();
    }
}
