/*
 * Upgrade dialog whose only active part is downloadUpdate, which relays each download status to
 * the game layer. Each status goes through callBackToClient, which wraps a function name and
 * optional parameters into JSON with Gson. It then sends them with PlatformUtil.cmdRespon under
 * "sdkcmd_call_custom_func". customDialog does nothing with the check result.
 */
package com.peltetra.framework.base;

import android.app.Dialog;
import android.content.Context;

import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.google.gson.Gson;
import com.peltetra.framework.cmd.PlatformUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomDialog extends Dialog implements ICustomDialogUI {
    /**
     * Two-decimal formatter shared by the percent and megabyte strings.
     */
    public DecimalFormat df;

    public CustomDialog(Context context) {
        super(context);
        df = new DecimalFormat("0.00");
    }

    @Override
    public void customDialog(UpgradeCheckResult upgradeCheckResult) {
    }

    @Override
    public void downloadUpdate(long currentValue, long totalValue, int status) {
        // 2: forced update in progress
        if (status == 2) {
            // Multiplying by 1.0 forces floating-point division so the fraction is not truncated.
            // For example, current 5242880 of total 10485760 gives 50.0, so "50.00%" and
            // "5.00M/10.00M".
            double percent = (currentValue * 1.0) / (totalValue * 1.0) * 1.0 * 100;
            String sizeTextPercent = df.format(percent) + "%";
            String sizeTextSizeTotal = df.format((totalValue * 1.0) / 1024 / 1024);
            String sizeTextSizeCurrent = df.format((currentValue * 1.0) / 1024 / 1024);
            String progressStr = "下载中... " + sizeTextPercent + "（" + sizeTextSizeCurrent + "M/" + sizeTextSizeTotal + "M）";
        }
        // Runs for every status, not only 2. The status string becomes params1 and the empty map
        // leaves out "params".
        callBackToClient("startForcedUpdate",String.valueOf(status), Collections.<String, String>emptyMap());
    }
// 辅助函数
    //主动暴露给游戏层
    /**
     * param1：更新状态功能函数名（String）不包含括号
     * param2：更新状态码（String）
     *      外部无需回调
     */
    public void callBackToClient(String functionName, String params1, Map<String,String> params2) {
        Map<String, Object> callMap = new HashMap<String, Object>();
        callMap.put("functionName", functionName);
        // An empty map omits the key, so the JSON is just {"functionName":"startForcedUpdate"}.
        if (!params2.isEmpty()) {
            callMap.put("params", params2);
        }
        PlatformUtil.cmdRespon("sdkcmd_call_custom_func", params1, new Gson().toJson(callMap));
    }

}
