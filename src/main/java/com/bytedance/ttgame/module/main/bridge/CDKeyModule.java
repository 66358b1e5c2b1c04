/*
 * Bridges CD-key redemption and gift exchange to the CD-key service. Each entry point reads its
 * arguments from the incoming JSON, builds the request object and starts an asynchronous service
 * call. The result reaches the caller later through the bridge context, not as a return value.
 * Every reply carries a code, 0 on success, and a message string.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class CDKeyModule implements BaseModule {
    public String mTunnel;

    public CDKeyModule(String tunnel) {
        mTunnel = tunnel;
    }

    @GBridgeMethod(callName = "requestCDKey")
    public void cdkeyExchange(@GBridgeParam("data") JSONObject data,
                              @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "cdkeyExchange");
        // optString turns a missing key into an empty string, so an absent cdKey is still sent, as
        // empty text.
        String cdKey = data.optString("cdKey");
        String roleId = data.optString("role_id");
        String serverId = data.optString("server_id");
        CDKeyInfo cdKeyInfo = new CDKeyInfo(cdKey, roleId, serverId);
        ServiceManager.get().getService(ICDKeyService.class)
                .cdkeyExchange(cdKeyInfo, new ICDKeyService.CDKeyExchangeCallback() {
                    @Override
                    public void onSuccess(@NotNull CDkeyExchangeResult cDkeyExchangeResult) {
                        JSONObject data = new JSONObject();

                        // Success reports code 0 and a fixed message; no fields of the exchange
                        // result are copied into the reply.
                        BaseModule.add(data, "code", 0);
                        BaseModule.add(data, "message", "cdkeyExchange success");
                        bridgeContext.callBackResult(data);
                    }

                    @Override
                    public void onFail(@NotNull GSDKError gsdkError) {
                        JSONObject data = new JSONObject();
                        // The failure reply forwards the error's code and extra fields unchanged
                        // and prefixes its message, so an error message of timeout becomes
                        // "cdkeyExchange failed, error:timeout".
                        BaseModule.add(data, "code", gsdkError.getCode());
                        BaseModule.add(data, "message", "cdkeyExchange failed, error:" + gsdkError.getMessage());
                        BaseModule.add(data, "extraErrorCode", gsdkError.getExtraErrorCode());
                        BaseModule.add(data, "extraErrorMessage", gsdkError.getExtraErrorMessage());
                        BaseModule.add(data, "additionalInfo", gsdkError.getAdditionalInfo());
                        bridgeContext.callBackResult(data);
                    }
                });
    }


    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(callName = "requestGiftExchange")
    public void giftExchange(@GBridgeParam("data") JSONObject data,
                             @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "giftExchange");
        String activityId = data.optString("activity_id");
        String processId = data.optString("process_id");
        // optBoolean gives false when from_H5 is absent.
        boolean fromH5 = data.optBoolean("from_H5");
        String serverId = data.optString("server_id");
        String roleId = data.optString("role_id");
        String fromSource = data.optString("from_source");
        ICDKeyService service = ServiceManager.get().getService(ICDKeyService.class);
        // Activity, process and the H5 flag are set through the constructor; the three fields
        // below are set only when present.
        GMUserInfo gmUserInfo = new GMUserInfo(activityId, processId, fromH5);
        // Because optString turns a missing key into an empty string, the isEmpty check is what
        // skips absent values, leaving those GMUserInfo fields as the constructor left them.
        if (serverId != null && !serverId.isEmpty())
            gmUserInfo.setServerId(serverId);
        if (roleId != null && !roleId.isEmpty())
            gmUserInfo.setRoleID(roleId);
        if (fromSource != null && !fromSource.isEmpty())
            gmUserInfo.setFromSource(fromSource);
        service.gmGiftExchange(gmUserInfo,
                new ICDKeyService.ExchangeCallback() {
                    @Override
                    public void onSuccess(@Nullable GMGiftExchangeResult.DataBean dataBean) {
                        JSONObject data = new JSONObject();

                        BaseModule.add(data, "code", 0);
                        // A null data bean still counts as success: the reply then holds only code
                        // 0 and the message, with no process or rewards.
                        if (dataBean != null) {
                            // process and rewards are serialized with JsonMapper.toJson before
                            // being added to the reply.
                            BaseModule.add(data, "process", JsonMapper.toJson(dataBean.getProcess()));
                            BaseModule.add(data, "rewards", JsonMapper.toJson(dataBean.getRewards()));
                        }
                        BaseModule.add(data, "message", "giftExchange success");
                        bridgeContext.callBackResult(data);
                    }

                    @Override
                    public void onFailed(int code, @NotNull String s) {
                        JSONObject data = new JSONObject();
                        // The service's code passes through unchanged, and unlike the CD-key
                        // failure path, this reply carries no extra error fields.
                        BaseModule.add(data, "code", code);
                        BaseModule.add(data, "message", "giftExchange failed, error:" + s);
                        bridgeContext.callBackResult(data);
                    }
                });
    }
}
