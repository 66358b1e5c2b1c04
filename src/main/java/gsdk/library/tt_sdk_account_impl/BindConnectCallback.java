/*
 * Processes the server reply to the bind-connect request issued by AuthorizedCallback. A reply
 * counts as a success only when the HTTP call succeeded, a body exists and the body reports
 * success. In that case the bound account takes the ttUserId from the authorization response,
 * becomes the current user, is saved and is written into request headers. Then a login event is
 * posted and the activity closes. Any other outcome, including a transport failure, is reported
 * through the connector, which also posts a login event and closes the activity.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.greenrobot.eventbus.EventBus;

public class BindConnectCallback implements Callback<UserInfoResponse> {

    /**
     * Gives access to the history account (outer.userInfo) and, through outer.outer, to the
     * connector, activity, user type and start time.
     */
    private final AuthorizedCallback outer;
    /**
     * Only this response's ttUserId is used, and only on a successful bind.
     */
    private final UserInfoResponse authResponse;

    public BindConnectCallback(AuthorizedCallback callback, UserInfoResponse response) {
        this.outer = callback;
        this.authResponse = response;
    }

    @Override
    public void onResponse(Call<UserInfoResponse> call, SsResponse<UserInfoResponse> response) {
        if (response != null && response.body()!=null && response.isSuccessful()) {
            UserInfoData userInfoData = response.body().data;
            if (response.body().isSuccess()) {
                SpUtil.setSharedPreferences("is_guest_entrance", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                //沿用授权返回的ttUserId
                if(userInfoData!=null&&authResponse!=null&&authResponse.data!=null){
                    userInfoData.ttUserId = authResponse.data.ttUserId;
                }
                AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfoData));
                //保存用户loginAccount信息
                new AccountRepositoryImpl().saveLoginAccount(userInfoData);

                //更新header里的账号信息
                AccountResponseHelper accountResponseHelper = new AccountResponseHelper();
                accountResponseHelper.updateHeaders(userInfoData);

                //恢复成GSDKError
                GSDKError authError = new GSDKError(response.body().code, response.body().message);
                // Type 8 matches the event type that the connector's report paths post.
                LoginStatusEvent event = new LoginStatusEvent(new AccountResponseHelper().convertToTTUserInfo(authError), 8);
                EventBus.getDefault().post(event);
                //做绑定成功之后的事情
                outer.outer.connector.closeActivity( outer.outer.activity);

                //success上报
                if(userInfoData!=null){
                    // Elapsed time is measured from the start of connectThreeAccount, so it covers
                    // the history lookup, authorization and bind.
                    long endTime = System.currentTimeMillis();
                    AccountMonitor2.connectAccountSuccessMonitor(outer.userInfo.userId,userInfoData.userId,outer.outer.userType,endTime-outer.outer.startTime);
                }


            } else {
                //绑定失败，回调给游戏错误的code，code是多少由服务端定
                outer.outer.connector.reportLoginResponse(outer.outer.activity,response.body());

                //连接失败监控
                if(userInfoData!=null){
                    AccountMonitor2.connectAccountFailMonitor(outer.userInfo.userId,userInfoData.userId,response.body().code,response.body().message,outer.outer.userType);
                }

            }

        } else {
            //绑定失败，回调给游戏错误的code，code是多少由服务端定
            outer.outer.connector.reportLoginResponse(outer.outer.activity,response != null ? response.body() : null);
            //连接失败监控
            if(response != null){
                // No bound user is known on this path, so the bound id is passed as 0 and the HTTP
                // status code and response text are logged.
                AccountMonitor2.connectAccountFailMonitor(outer.userInfo.userId,0,response.code(),response.toString(),outer.outer.userType);
            }
        }
    }

    @Override
    public void onFailure(Call<UserInfoResponse> call, Throwable throwable) {
        //绑定失败，回调给游戏错误的code
        GSDKError coreError = new GSDKError(-103001,throwable!=null?throwable.getMessage():"",-3000,throwable!=null?throwable.getMessage():"" );
        outer.outer.connector.reportLoginError(outer.outer.activity,coreError);
        //连接失败监控
        AccountMonitor2.connectAccountFailMonitor(outer.userInfo.userId,0,-3000,throwable!=null?throwable.getMessage():"",outer.outer.userType);

    }



}
