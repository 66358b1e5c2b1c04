/*
 * Receives the locally stored history accounts when a third-party connect starts, and begins
 * authorization with the target platform for the first of them. Its fields hold the flow's shared
 * state, which AuthorizedCallback and BindConnectCallback read through it. When loading the
 * history fails, a fixed error is reported through the connector and sent to the monitor.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.List;

public class HistoryAccountsCallback implements ICallback<List<UserInfoData>> {
    final ThirdAccountConnector connector;
    final Activity activity;
    final AccountPlatform platform;
    final int userType;
    /**
     * Set in connectThreeAccount and used to time the whole connect flow.
     */
    final long startTime;

    public HistoryAccountsCallback(ThirdAccountConnector connector, Activity activity, AccountPlatform platform, int userType, long startTime) {
        this.connector = connector;
        this.activity = activity;
        this.platform = platform;
        this.userType = userType;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(@Nullable List<UserInfoData> data) {
        // Only the first account is used. With a null or empty list, no authorization starts and
        // nothing is reported.
        if(data != null && data.size()>0){
            UserInfoData info = data.get(0);
            AuthorizeServiceProvider.provideAuthorizeService().authorize(activity, platform, new AuthorizedCallback(this,info),null);
        }
    }

    @Override
    public void onFailed(@Nullable List<UserInfoData> data) {
        //获取历史账号失败，回调给游戏错误的code
        GSDKError coreError = new GSDKError(-105030,"gethistory account error",-16001,"gethistory account error" );
        connector.reportLoginError(activity,coreError);
        // No account is known at this point, so both user ids are logged as 0.
        AccountMonitor2.connectAccountFailMonitor(0,0,-16001,"gethistory account error",userType);

    }
}
