/*
 * Exposes image upload to the bridge layer under the name UploadImageModule. onBridgeCalled
 * accepts only the uploadImage function, builds request parameters from the call's path plus the
 * current role and server ids, and passes them with the current Activity to the media upload
 * service. Results arrive asynchronously through the callback as maps: code, path, url, uri and
 * message on success, code and message on failure. A missing Activity or service, or an unknown
 * function name, fails at once with a fixed code.
 */
package gsdk.impl.mediaupload.DEFAULT;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UploadImageBridge extends ICommonBridgeInterface {
    @Override
    @SuppressWarnings("unchecked")
    public void onBridgeCalled(final String funName, HashMap params, final IResultCallback callback) {
        int i = -1;
        // The name is matched by hash first and confirmed with equals, so another name with the
        // same hash still leaves i at -1.
        switch (funName.hashCode()) {
            case 1044464602:
                if (funName.equals("uploadImage")) {
                    i = 0;
                    break;
                }
                break;
        }

        if (i == 0) {
            if (getCurrentActivity() != null) {
                IMediaUploadService mediaUploadService = ModuleManager.INSTANCE.getService(IMediaUploadService.class);

                if (mediaUploadService != null) {
                    Map<String, String> reqParams = new HashMap<>();
                    // need_review is always sent as the string "false".
                    reqParams.put("need_review", "false");
                    // params must contain path; without it get returns null and toString throws
                    // out of this method before any callback runs.
                    reqParams.put("file_path", params.get("path").toString());
                    // Role and server ids are read from the game config service on each call, so
                    // they follow the current role.
                    reqParams.put("role_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getRoleId());
                    reqParams.put("server_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getServerId());
                    mediaUploadService.uploadGameImage(getCurrentActivity(), reqParams, new UploadImgCallback() {
                        @Override
                        public void onUploadSuccess(@NotNull UploadImageResult uploadImageResult, @Nullable String s) {
                            HashMap<String, Object> publicResultPomain = new HashMap<>();
                            publicResultPomain.put("code", uploadImageResult.getCode());
                            publicResultPomain.put("path", uploadImageResult.getImagePath());
                            publicResultPomain.put("url", uploadImageResult.getImageUrl());
                            publicResultPomain.put("uri", uploadImageResult.getStoreUri());
                            publicResultPomain.put("message", uploadImageResult.getMessage());

                            callback.onSuccess(publicResultPomain);
                        }

                        @Override
                        public void onUploadFailed(@NotNull GSDKError gsdkError, @Nullable String extra) {
                            HashMap<String, Object> publicResultPomain = new HashMap<>();
                            publicResultPomain.put("code", gsdkError.getCode());
                            publicResultPomain.put("message", gsdkError.getMessage());
                            callback.onFailed(publicResultPomain);
                        }

                        // Progress updates are not passed on to the bridge caller.
                        @Override
                        public void onUploading(long l, @Nullable String s) {
                        }
                    });
                } else {
                    HashMap<String, Object> publicResultPomain = new HashMap<>();
                    // -9999 marks a local precondition failure, and the message says which one.
                    publicResultPomain.put("code", -9999);
                    publicResultPomain.put("message", "mediaUploadService is null");
                    callback.onFailed(publicResultPomain);
                    return;
                }
            } else {
                HashMap<String, Object> publicResultPomain = new HashMap<>();
                publicResultPomain.put("code", -9999);
                publicResultPomain.put("message", "activity is null");
                callback.onFailed(publicResultPomain);
                return;
            }
        } else {
            HashMap<String, Object> publicResultPomain = new HashMap<>();
            // -10001 is returned for any function name other than uploadImage.
            publicResultPomain.put("code", -10001);
            publicResultPomain.put("message", "method not exist");
            callback.onFailed(publicResultPomain);
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returning false means this bridge handles no activity results.
        return false;
    }

    @Override
    public String getName() {
        return "UploadImageModule";
    }
}
