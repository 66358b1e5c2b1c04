/*
 * Entry point and shared reporting for connecting a third-party account to an existing one.
 * connectThreeAccount resolves the platform for the user type and asks for the history accounts.
 * That starts the chain HistoryAccountsCallback, then AuthorizedCallback, then
 * BindConnectCallback. Those callbacks call back into this class to build the bind parameters, to
 * post errors or server replies as LoginStatusEvent type 8 on the EventBus, and to finish the
 * activity.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ThirdAccountConnector {

    public final static String CONNECT_TYPE = "connect_type";

    public void connectThreeAccount(final Activity activity, int userType){
        // Captured before any asynchronous step, so the success monitor measures the whole flow.
        long startTime = System.currentTimeMillis();
        AccountPlatform accountPlatform = AccountIconHelper.getPlatformByUserType(userType);

        //获取本地可使用的账号
        ITTAccountService service = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        if(service == null){
            // Without the account service the flow ends silently: no event is posted and the
            // activity stays open.
            return ;
        }
        service.getHistoryAccounts(new HistoryAccountsCallback(this,activity,accountPlatform,userType,startTime));
    }

    /**
     * For example, target userType 5 with a history account of userId 123 and type 1 gives
     * {connect_type=5, user_id=123, user_type=1}. A null info leaves only connect_type.
     */
    protected HashMap<String, Long> buildConnectParams(int userType,UserInfoData info) {
        HashMap<String, Long> map = new HashMap<>();
        map.put(CONNECT_TYPE, (long) userType);
        if(info != null){
            map.put("user_id",info.userId);
            map.put("user_type",(long)info.userType);
        }
        return map;
    }

    protected void closeActivity(Activity activity){
        // Activities that are already finishing are skipped, so repeated reports do not finish the
        // activity twice.
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }

    protected void reportLoginError(Activity activity,GSDKError e){
        TTUserInfoResult result = new AccountResponseHelper().errorData(e);
        LoginStatusEvent event = new LoginStatusEvent(result, 8);
        EventBus.getDefault().post(event);
        closeActivity(activity);
    }

    protected void reportLoginResponse(Activity activity,UserInfoResponse response){
        // A null response passes a null error to convertToTTUserInfo.
        GSDKError coreError = null;
        if(response != null){
            // The outer code is mapped from the server code, and the server code is kept as the
            // inner code.
            coreError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code),response.message,response.code,response.message);
        }
        LoginStatusEvent event = new LoginStatusEvent(new AccountResponseHelper().convertToTTUserInfo(coreError), 8);
        EventBus.getDefault().post(event);
        closeActivity(activity);
    }


}
