/*
 * Holds login-screen state. The SingleLiveEvent2 channels carry one-off events: a login result,
 * policy acceptance, guest binding and profile-key login. Two switchMap pipelines turn triggers
 * into repository calls. Visitor login first loads stored visitor accounts into visitorAccount and
 * then fires visitorLoginTrigger. Account login publishes a params map that goes to the CN or
 * non-CN repository method, chosen at construction. The no-argument constructor leaves service,
 * visitorLoginInfoLiveData and accountLoginLiveData null, so only the event channels and the
 * params LiveData work there.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoginViewModel extends ViewModel {

    public AccountRepository2 service;
    public MutableLiveData<Boolean> visitorLoginTrigger = new MutableLiveData<>();
    public MediatorSingleLiveEvent<Resource<UserInfoResponse>> visitorLoginInfoLiveData;

    public LiveData accountLoginLiveData;
    public MutableLiveData<HashMap<String, Object>> loginParamsLiveData;
    /**
     * Written by startVisitorLogin just before the trigger fires, and read by requestVisitorLogin.
     * Holds the first stored visitor account, or null when none exist.
     */
    public UserInfoData visitorAccount;

    public SingleLiveEvent2<UserInfoResponse>  loginLiveData;
    public SingleLiveEvent2<Boolean>  acceptPolicyLiveData;

    public SingleLiveEvent2<UserInfoResponse>  tryBindGuestLiveData;

    public SingleLiveEvent2<ProfileKeyParams>  startLoginWithProfileKeyLiveData;

    public LoginViewModel(){
        loginLiveData = new SingleLiveEvent2<>();
        acceptPolicyLiveData = new SingleLiveEvent2<>();

        tryBindGuestLiveData = new SingleLiveEvent2<>();
        startLoginWithProfileKeyLiveData = new SingleLiveEvent2<>();

        loginParamsLiveData = new MutableLiveData<>();
    }
    public LoginViewModel(AccountRepository2 service) {
        loginLiveData = new SingleLiveEvent2<>();
        acceptPolicyLiveData = new SingleLiveEvent2<>();

        tryBindGuestLiveData = new SingleLiveEvent2<>();
        startLoginWithProfileKeyLiveData = new SingleLiveEvent2<>();

        this.service = service;
        // Each new trigger value starts a fresh visitorLogin request, with the Boolean passed
        // through as the logout flag.
        visitorLoginInfoLiveData = SwitchMapper.switchMap(visitorLoginTrigger, input -> {
            return requestVisitorLogin(input);
        });

        loginParamsLiveData = new MutableLiveData<>();

            // The flavor is checked once, so the chosen login method stays fixed for the life of
            // this ViewModel.
            if (FlavorUtilKt.isCnFlavor()){
                accountLoginLiveData = Transformations.switchMap(loginParamsLiveData, input -> {
                    return service.accountLoginCn(input);
                });
            }else{
                accountLoginLiveData = Transformations.switchMap(loginParamsLiveData, input -> {
                    return service.accountLogin(input);
                });
            }
    }

    public SingleLiveEvent2<Boolean>  getAcceptPolicyLiveData(){
        return acceptPolicyLiveData;
    }

    public SingleLiveEvent2<UserInfoResponse>  getTryBindGuestLiveData(){
        return tryBindGuestLiveData;
    }

    public SingleLiveEvent2<UserInfoResponse>  getLoginLiveData(){
        return loginLiveData;
    }

    private LiveData requestVisitorLogin(Boolean logout) {
        return service.visitorLogin(logout, visitorAccount);
    }

    public void startVisitorLogin(boolean isLogout) {
        // The trigger fires inside the async callback, after visitorAccount is assigned. The
        // request therefore always sees the account list that was just loaded.
        VisitorAccountManager.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
            @Override
            public Unit invoke(List<UserInfoData> userInfoData) {
                if (userInfoData == null || userInfoData.isEmpty()) {
                    visitorAccount = null;
                } else {
                    // Only the first entry is used, in the order getAllVisitorAccountAsync
                    // returns.
                    visitorAccount = userInfoData.get(0);
                }
                visitorLoginTrigger.setValue(isLogout);
                return null;
            }
        });
    }

    public LiveData<Resource<UserInfoResponse>> visitorLoginInfo() {
        return visitorLoginInfoLiveData;
    }
    /**
     * 普通登录
     *
     * @param isCheckBind 设置游客是否需要绑定进行账号登录
     * @param userType    设置需要进行登录的用户类型
     */
    public void startAccountLogin(int isCheckBind, int userType) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("is_check_bind",isCheckBind);
        params.put("user_type",userType);
        params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
        // Each call publishes a new map, so switchMap drops the previous source and starts a new
        // login request even when the parameters are identical.
        loginParamsLiveData.setValue(params);

    }
    public LiveData<Resource<UserInfoResponse>> accountLogin() {
        return accountLoginLiveData;
    }

    public LiveData<Resource<VisitorStatusResponse>> getVisitorStatus() {
        // Returns null when the ViewModel was built without a repository.
        return service!=null?service.visitorStatus():null;
    }

    public SingleLiveEvent2<ProfileKeyParams>  getStartLoginWithProfileKey(){
        return startLoginWithProfileKeyLiveData;
    }

}
