package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * A file sent with a message. ext holds the "s:file_ext_key_*" details (kind, image sizes, and
 * the preview and thumb urls once uploaded).
 */
public class IMAttachment {
    public String localPath;
    /**
     * Uploaded file url (for a voice message, the voice id).
     */
    public String remoteUrl;
    /**
     * File size in bytes, or duration in ms for a voice message.
     */
    public long length;
    public String displayType;
    public String type;
    public String mimeType;
    /**
     * md5 of the file.
     */
    public String hash;
    public Map<String, String> ext;
}
