/*
 * Wraps two GSDK server requests about a platform's friend chain: checking whether the user
 * granted friend-chain permission, and fetching the friend-chain information. Each call builds a
 * fresh Retrofit client and sends the app id, the current access token and the platform code.
 * Results reach the given ICallback asynchronously. A reply is a success only when the HTTP call
 * succeeded and the body's code is 0; every other outcome goes to onFailed with a code and message
 * filled in. Only the permission check reports timing and outcomes to AccountMonitor2.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;

public class FriendChainApi {

    /**
     * 判断用户是否开启好友链权限
     * @param platformCode platformCode
     * @param callback 接口回调，会通知用户好友链接口
     */
    public static void hasOpenFriendChainPermission(int platformCode, final ICallback<ChainPermissionResponse> callback){
        // This is taken before the request so that the success monitor can record the round-trip
        // time in milliseconds.
        final long startTime = System.currentTimeMillis();
        AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(AccountApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("aid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId);
        map.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        map.put("platform_code", platformCode);
        // The failure paths fill this separate object because no usable body exists there.
        final ChainPermissionResponse result = new ChainPermissionResponse();
        accountApi.hasFriendChainPermission(true, map).enqueue(new Callback<ChainPermissionResponse>() {
            @Override
            public void onResponse(Call<ChainPermissionResponse> call, SsResponse<ChainPermissionResponse> response) {
                if(response!=null && response.isSuccessful()){
                    ChainPermissionResponse body = response.body();
                    //外层code 为 0
                    if(body!=null && body.code == 0){
                        //成功时候操作
                        callback.onSuccess(body);
                        //检查成功 监控
                        long end = System.currentTimeMillis();
                        // Success is monitored only when the body has data, and the hasPermission
                        // flag is recorded with it.
                        if(body.data!=null){
                            AccountMonitor2.checkOpenFriendChainSuccess(end-startTime,platformCode, body.data.hasPermission);
                        }
                    }else{
                        //外层不是 0 ，或者body 为null
                        result.code = body!=null?body.code:-1;
                        result.message = body!=null?body.message:"fail";
                        callback.onFailed(result);
                        //检查失败 监控
                        AccountMonitor2.checkOpenFriendChainFail(platformCode,result.code,result.message);
                    }
                }else{
                    //res is null 或者失败
                    result.code = -1;
                    // An unsuccessful or null response is reduced to -1 with "fail", without
                    // looking at any body.
                    result.message = "fail";
                    callback.onFailed(result);
                    //检查失败 监控
                    AccountMonitor2.checkOpenFriendChainFail(platformCode,result.code,result.message);
                }
            }

            @Override
            public void onFailure(Call<ChainPermissionResponse> call, Throwable t) {
                //网络失败
                result.code = -3000;
                // -3000 marks a network failure, and the exception's message becomes the failure
                // message.
                result.message = t.getMessage();
                callback.onFailed(result);
                //检查失败 监控
                AccountMonitor2.checkOpenFriendChainFail(platformCode,result.code,result.message);
            }
        });
    }

    //展示好友链
    public static void showFriendChainInfo(int platformCode,boolean wantRoleInfo,final ICallback<FriendChainInfoResponse> callback){
        // Uses the same client setup and base parameters as the permission check, plus
        // want_role_info.
        AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(AccountApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("aid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId);
        map.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        map.put("platform_code", platformCode);
        map.put("want_role_info", wantRoleInfo);
        final FriendChainInfoResponse result = new FriendChainInfoResponse();
        accountApi.showFriendChainInfo(true, map).enqueue(new Callback<FriendChainInfoResponse>() {
            @Override
            public void onResponse(Call<FriendChainInfoResponse> call, SsResponse<FriendChainInfoResponse> response) {
                if(response !=null && response.isSuccessful()){
                    FriendChainInfoResponse body = response.body();
                    if(body!=null && body.code == 0){
                        //成功时候操作
                        callback.onSuccess(body);
                    }else{
                        //外层不是 0 ，或者body 为null
                        FriendChainInfoResponse failed = body!=null?body:result;
                        failed.code = body!=null?body.code:-299999;
                        failed.message = body!=null?body.message:"未知错误";
                        callback.onFailed(failed);
                    }
                }else{
                    //res is null 或者失败
                    result.code = response!=null && response.body()!=null?response.body().code:-299999;
                    result.message = response!=null && response.body()!=null?response.body().message:"response is null";
                    callback.onFailed(result);
                }
            }
            @Override
            public void onFailure(Call<FriendChainInfoResponse> call, Throwable t) {
                //网络失败
                result.code = -3000;
                // Unlike the permission check, this method reports nothing to the monitor on any
                // path.
                result.message = t.getMessage();
                callback.onFailed(result);
            }
        });
    }

}
