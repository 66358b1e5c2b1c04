/*
 * Keeps a visitor flag in shared preferences under "is_visitor". checkVisitorUpgrade asks the
 * account API asynchronously; its callback updates the flag on success, or on error code 1011, and
 * sends a monitor log. isVisitor reads the flag and defaults to true. changeVisitorState stores
 * the negation of its argument.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import gsdk.library.wrapper_account.AccountApiFactory;
import gsdk.library.wrapper_account.ApiCallback;
import gsdk.library.wrapper_account.VisitorUpgradeResponse;

import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class VisitorUtils {

    public static final String VISITOR_KEY = "is_visitor";
    public static void checkVisitorUpgrade(Map<String, String> visitorInfo) {
        // A new API object is created from the app context on each call. The method returns at
        // once, and results arrive only through the callback.
        AccountApiFactory.createBDAccountApi(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()).checkVisitorUpgrade(visitorInfo, new ApiCallback<VisitorUpgradeResponse>() {
            @Override
            public void onSuccess(VisitorUpgradeResponse data) {

                // A null or unsuccessful response changes nothing and sends no monitor log.
                if(data != null && data.success){
                    SpUtil.setSharedPreferences(VISITOR_KEY, data.isVisitor, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    // The success result is logged at error level.
                    Timber.tag("gsdk").e("checkVisitorUpgrade success:"+data.isVisitor);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", 0);
                        jsonObject.put("errorMsg", "success");
                        jsonObject.put("isVisitor", data.isVisitor);
                        jsonObject.put("module", "checkVisitorUpgrade");
                        AccountMonitor2.sendMonitorCommonLog(jsonObject);
                    } catch (Exception e) {
                        Timber.tag("gsdk").e(e);
                    }
                }

            }

            @Override
            public void onError(VisitorUpgradeResponse data, int errorCode) {
                // errorMsg stays empty when no response object comes back.
                String errorMsg = "";
                if(data != null){
                    errorMsg = data.errorMsg;
                }
                Timber.tag("gsdk").w("checkVisitorUpgrade error:"+errorCode+","+errorMsg);

                // Only error code 1011 forces the flag to true. Every other error leaves the
                // stored value as it was.
                if(errorCode == 1011){
                    SpUtil.setSharedPreferences(VISITOR_KEY, true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }

                // A monitor log is sent for every error, without the isVisitor field that the
                // success log carries.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("errorMsg", errorMsg);
                    jsonObject.put("module", "checkVisitorUpgrade");
                    AccountMonitor2.sendMonitorCommonLog(jsonObject);
                }catch (Exception e){
                    Timber.tag("gsdk").e(e);
                }
            }
        });
    }

    public static boolean isVisitor(){
        // Defaults to true, so until a value has been stored every user counts as a visitor.
        return SpUtil.getSharedPreferences(VISITOR_KEY, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),true);
    }

    public static void changeVisitorState(boolean isVisitor){
        // Stores the opposite of the argument: changeVisitorState(true) writes false, after which
        // isVisitor() returns false.
        SpUtil.setSharedPreferences(VISITOR_KEY, (!isVisitor), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
    }


}
