package com.bytedance.ttgame.module.fileupload.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * Uploads a local file (a game's log or other file for support) to the SDK's server.
 */
public interface IFileUploadService extends IModuleApi {
    void uploadFileAtPath(String type, String scene, Map<String, String> params, String path, Callback callback);
}
