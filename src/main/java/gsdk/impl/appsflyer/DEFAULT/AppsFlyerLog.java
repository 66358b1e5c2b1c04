/*
 * Reports AppsFlyer attribution results and errors as SDK log events through the main internal
 * service. Each report builds a JSON object that holds the AppsFlyer UID plus fields from the
 * input. Any throwable raised while building or sending is only logged under the gsdk_appsflyer
 * tag, so callers never see a failure.
 */
package gsdk.impl.appsflyer.DEFAULT;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class AppsFlyerLog {

    public static void reportAppsFlyerInfo(Context context, Map<String, Object> map){
        try {
            String af_status = String.valueOf(map.get("af_status"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appsflyer_id",(AppsFlyerLib.getInstance()).getAppsFlyerUID(context));
            jsonObject.put("campaign",map.get("campaign") != null?map.get("campaign"):"");
            // A status of "Organic" with any surrounding spaces sets media_source to "organic". A
            // missing af_status becomes the text "null" and takes the else branch.
            if(af_status.trim().equals("Organic")){
                jsonObject.put("media_source","organic");
            }else{
                jsonObject.put("media_source",map.get("media_source"));
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("af_info", jsonObject);
        }catch (Throwable e){
            Timber.tag("gsdk_appsflyer").d(e);
        }
    }

    public static void reportAppsFlyerError(Context context, String errMsg){
        errMsg.split(":");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appsflyer_id",(AppsFlyerLib.getInstance()).getAppsFlyerUID(context));
            jsonObject.put("error_code",parseErrorCode(errMsg));
            jsonObject.put("error_msg",errMsg);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("af_info_fail", jsonObject);
        }catch (Throwable e){
            Timber.tag("gsdk_appsflyer").d(e);
        }
    }

    /**
     * parse AppsFLyer error
     * @return errorCode which is number part of error message, less 0 means there is something wrong
     */
    public static int parseErrorCode(String error){
        // Example: "Network error: 403" splits into two parts and returns 403. "a:b:1" has three
        // parts and "timeout" has one, so both give -1.
        String[] parts = error.split(":");
        if(parts.length == 2 && isNumeric(parts[1].trim())) {
            try {
                // isNumeric accepts an empty string, so "x: " reaches this line with "". That
                // case, like an overflowing "x:99999999999", ends in the catch as -1.
                return Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }else{
            return -1;
        }
    }

    /**
     * Returns true when every character is a digit, so an empty string counts as numeric. A sign
     * or a decimal point makes it return false.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
