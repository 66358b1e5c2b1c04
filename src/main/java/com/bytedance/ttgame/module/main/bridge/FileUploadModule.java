/*
 * Forwards a file upload request from the bridge to the upload service and reports back through
 * the bridge context once the service calls back. Request fields are read from the incoming JSON,
 * and the nested params object is flattened into a string map before the call. The service's
 * boolean result becomes code 0 or 1 with a fixed message.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.fileupload.api.Callback;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadModule implements BaseModule {
    public String mTunnel;

    public FileUploadModule(String tunnel) {
        mTunnel = tunnel;
    }

    @GBridgeMethod(callName = "requestGMUploadFile")
    public void uploadFile(@GBridgeParam("data") JSONObject data,
                           @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "uploadFile");
        String type = data.optString("type");
        String path = data.optString("path");
        String scene = data.optString("scene");
        // A missing or non-object params value gives null here, which leads to an empty map rather
        // than an error.
        JSONObject paramsObj = data.optJSONObject("params");
        Map<String, String> params = new HashMap<>();
        if (paramsObj != null) {
            Iterator<String> it = paramsObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every value is converted to text, so a number 5 becomes "5" and a nested object
                // becomes its JSON text.
                String value = paramsObj.optString(key);
                params.put(key, value);
            }
        }
        ServiceManager.get().getService(IFileUploadService.class)
                .uploadFileAtPath(type, scene, params, path, new Callback() {
                    @Override
                    public void onResult(boolean b) {
                        JSONObject data = new JSONObject();
                        if (b) {
                            BaseModule.add(data, "code", 0);
                            BaseModule.add(data, "message", "upload file success");
                        } else {
                            // A failed upload carries no detail from the service, only code 1 and
                            // a fixed message.
                            BaseModule.add(data, "code", 1);
                            BaseModule.add(data, "message", "upload file failed");
                        }
                        bridgeContext.callBackResult(data);
                    }
                });
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
