/*
 * Shows a screen where a guest user either binds the guest account to the login method given by
 * bindWay, or skips binding and logs in with that method. The arguments read in onCreate (user id,
 * bind way, password flag) choose the icon, the login type label and which monitors fire. Cancel
 * starts a login through the fragment's LoginViewModel, and confirm starts a bind through
 * BindVisitorViewModel. Each click shows the activity's loading indicator, and the observer set up
 * in onViewCreated dismisses it when a result arrives. On success both observers stamp ttUserId
 * onto the returned data, push the response into the activity-scoped LoginViewModel, set
 * auto-login on and save the account. On failure they set auto-login off and report the failure.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.AccountPlatform;
import gsdk.library.tt_sdk_account_impl.AccountBindRepository;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl;
import gsdk.library.tt_sdk_account_impl.BindVisitorViewModel;
import gsdk.library.tt_sdk_account_impl.BindVisitorViewModelFactory;
import gsdk.library.tt_sdk_account_impl.LoginViewModel;
import gsdk.library.tt_sdk_account_impl.LoginViewModelFactory;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;
import gsdk.library.tt_sdk_account_impl.AccountMonitor2;
import gsdk.library.tt_sdk_account_impl.AccountLogger;
import gsdk.library.tt_sdk_account_impl.AccountConfig;

public class BindGuestFragment extends Fragment implements View.OnClickListener {

    public Button cancelButton;
    public Button confirmButton;
    public ImageView loginTypeImage;

    public BindVisitorViewModel bindViewModel;
    public ViewModelProvider.Factory bindFactory;
    public AccountBindRepository dataSource;

    public AccountRepositoryImpl accountManager;
    public LoginViewModel loginViewModel;
    public ViewModelProvider.Factory loginFactory;

    /**
     * Written into every successful response's UserInfoData, replacing whatever id the response
     * carried.
     */
    public long ttUserId;
    /**
     * Passed to both view models and to the icon helper; the value 2 selects the password or
     * verify_code label and the phone monitors, and any other value is looked up as a platform.
     */
    public int bindWay;
    /**
     * Only consulted when bindWay is 2, to pick between the password and verify-code variants of
     * the label and monitors.
     */
    public boolean passwordLogin;
    /**
     * Derived once in onViewCreated, after onCreate has set bindWay and passwordLogin, and used as
     * the label in every monitor and event call.
     */
    public String loginType;

    /**
     * Codes 1 and 2 are handed to the event reporter to tell a confirm from a cancel.
     */
    public int confirmAction;
    public int cancelAction;

    public BindGuestFragment() {
        confirmAction = 1;
        cancelAction = 2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults of 0 and false, so bindWay 0 goes
        // through the platform lookup.
        if (getArguments() != null) {
            ttUserId = getArguments().getLong("tt_user_id");
            bindWay = getArguments().getInt("bind_way");
            passwordLogin = getArguments().getBoolean("is_pwd_login");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_guest, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        loginTypeImage = view.findViewById(R.id.img_login_type);
        loginTypeImage.setImageDrawable(AccountIconHelper.getIconIdByUserType(getActivity(),bindWay));

        dataSource = new AccountBindRepository();
        bindFactory = BindVisitorViewModelFactory.getInstance(dataSource);
        // Scoped to this fragment, so these instances are separate from the activity-scoped
        // LoginViewModel that later receives the final result.
        bindViewModel = ViewModelProviders.of(this,bindFactory).get(BindVisitorViewModel.class);

        accountManager = new AccountRepositoryImpl();
        loginFactory = new LoginViewModelFactory(accountManager);
        loginViewModel = ViewModelProviders.of(this,loginFactory).get(LoginViewModel.class);

        // Registered here rather than in onCreate because getViewLifecycleOwner is only valid once
        // the view exists; the observers stop when the view is destroyed.
        observeAccountLogin();
        observeBindVisitor();
        loginType = getLoginTypeName(bindWay);

        AccountEventReporter.guestBindShow();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // The cast requires the host activity to be a LoginActivity.
            if(getActivity() !=null && !getActivity().isFinishing()){
                ((LoginActivity)getActivity()).showLoading();
            }
            // Skipping the bind still logs in with the same bindWay; its result arrives in
            // observeAccountLogin.
            loginViewModel.startAccountLogin(0,bindWay);
            AccountEventReporter.sendVisitorBindShow(cancelAction);
        } else if (id == R.id.btn_confirm) {
            if(getActivity() !=null && !getActivity().isFinishing()){
                ((LoginActivity)getActivity()).showLoading();
            }
            // The result arrives in observeBindVisitor.
            bindViewModel.startBindVisitor(bindWay);
            AccountEventReporter.sendVisitorBindShow(confirmAction);
        }
    }

    /**
     * Handles the result of the skip-bind login. The loading indicator is dismissed on null,
     * SUCCESS and ERROR, and left as is for any other status.
     */
    private void observeAccountLogin() {
        loginViewModel.accountLogin().observe(getViewLifecycleOwner(), new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                // Taken when the callback starts; the success durations passed to the monitors are
                // measured from here to successTime.
                long start = System.currentTimeMillis();
                // A null resource only dismisses the indicator, with no reporting and no
                // preference change.
                if (userInfoResponseResource == null){
                    if (getActivity() !=null && !getActivity().isFinishing()){
                        ((LoginActivity)getActivity()).dismissLoadingDialog();
                    }
                    return;
                }
                switch (userInfoResponseResource.status){
                    case SUCCESS:
                        long successTime = System.currentTimeMillis();
                        if (getActivity() !=null && !getActivity().isFinishing()){
                            ((LoginActivity)getActivity()).dismissLoadingDialog();
                        }
                        UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                        // A SUCCESS resource can still carry a failed response, so isSuccess
                        // decides between the two branches.
                        if (userInfoResponse != null && userInfoResponse.isSuccess()){
                            UserInfoData data = userInfoResponse.data;
                            if(data !=null){
                                data.ttUserId = ttUserId;
                                // Only this login path copies multiBindStatus into the shared
                                // AccountConfig flags; the bind path does not.
                                AccountConfig.bindStatusFlags.multiBindStatus = data.multiBindStatus;
                            }

                            userInfoResponse.data = data;
                            if (getActivity() !=null && !getActivity().isFinishing()){
                                // Publishing to the activity-scoped LoginViewModel lets whatever
                                // observes its login data in the activity react. setValue is
                                // called from inside an observer callback, which LiveData runs on
                                // the main thread.
                                ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData().setValue(userInfoResponse);
                            }
                            SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            if(userInfoResponse.data != null){
                                // A fresh local repository, shadowing the field, saves the
                                // account.
                                AccountRepositoryImpl accountManager = new AccountRepositoryImpl();
                                accountManager.saveLoginAccount(userInfoResponse.data);
                            }

                            // For example, bindWay 2 with passwordLogin true calls the
                            // phone-password monitor; bindWay 5 calls the auth monitor with the
                            // platform label.
                            if(bindWay == 2 && data != null){
                                //登录成功监控
                                if(passwordLogin){
                                    AccountMonitor2.phonePasswordLoginSuccessMonitor(data.userId,successTime - start);
                                }else {
                                    AccountMonitor2.phoneCodeLoginSuccessMonitor(data.userId,successTime - start);
                                }
                            }else if(data != null){
                                if(data != null){
                                    AccountMonitor2.authLoginSuccessMonitor(data.userId,loginType,successTime - start);
                                }
                            }
                        }else{
                            if(userInfoResponse != null){
                                String msg = userInfoResponse.message;
                                if(!TextUtils.isEmpty(msg)){
                                    Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                                    AccountLogger.showToast(context,msg);
                                }
                            }

                            SpUtil.setSharedPreferences("is_auto_login", false,ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            //登录失败监控
                            if(bindWay == 2 && userInfoResponse != null){
                                if(passwordLogin){
                                    // The same response code is passed both as a number and as its
                                    // string form.
                                    AccountMonitor2.phonePasswordLoginFailMonitor(userInfoResponse.code,userInfoResponse.code + "",userInfoResponse.message,"bsdk_bind_visitor_cancel_fail");
                                }else {
                                    AccountMonitor2.phoneCodeLoginFailMonitor(userInfoResponse.code,userInfoResponse.code + "",userInfoResponse.message,"bsdk_bind_visitor_cancel_fail");
                                }
                            }else if(userInfoResponse != null){
                                AccountMonitor2.authLoginFailMonitor( -100018 ,userInfoResponse.code + "",
                                        userInfoResponse.message,loginType,"bsdk_bind_visitor_cancel_fail");
                            }

                            // Fallbacks used when no response body exists: code -1 and message
                            // "fail".
                            int code = -1;
                            String message = "fail";
                            if(userInfoResponse != null){
                                code = userInfoResponse.code;
                                message = userInfoResponse.message;
                            }
                            // The log id comes from the Resource wrapper, not from the response
                            // body.
                            AccountEventReporter.sendLoginFail(loginType,"",code,message,null,userInfoResponseResource.logId,"home");


                        }

                        break;
                    // ERROR shows a generic network-error toast and reports the fixed code -3000
                    // with the wrapper's message.
                    case ERROR:
                        if (getActivity() !=null && !getActivity().isFinishing()){
                            ((LoginActivity)getActivity()).dismissLoadingDialog();
                        }
                        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                        AccountLogger.showToast(context, context.getResources().getString(R.string.gsdk_account_network_error));
                        if(userInfoResponseResource!= null){
                            //登录失败监控
                            AccountMonitor2.authLoginFailMonitor(-3000, "-3000",
                                    userInfoResponseResource.message,loginType,"bsdk_bind_visitor_cancel_fail");
                            AccountEventReporter.sendLoginFail(loginType,"",-3000,userInfoResponseResource.message,null,userInfoResponseResource.logId,"home");
                        }

                        // Clears auto-login so that a failed attempt does not leave it set.
                        SpUtil.setSharedPreferences("is_auto_login", false,ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles the result of binding the guest account. It follows the login observer, but it does
     * not copy multiBindStatus and it reports bind-specific monitors and events.
     */
    private void observeBindVisitor() {
        bindViewModel.bindVisitor().observe(getViewLifecycleOwner(), new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                long start = System.currentTimeMillis();
                if (userInfoResponseResource == null){
                    if (getActivity() !=null && !getActivity().isFinishing()){
                        ((LoginActivity)getActivity()).dismissLoadingDialog();
                    }
                    return;
                }
                switch (userInfoResponseResource.status){
                    case SUCCESS:
                        long sucTime = System.currentTimeMillis();
                        if (getActivity() !=null && !getActivity().isFinishing()){
                            ((LoginActivity)getActivity()).dismissLoadingDialog();
                        }
                        UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                        // As on the login path, a SUCCESS status with a failed response body takes
                        // the failure branch.
                        if (userInfoResponse != null && userInfoResponse.isSuccess()){
                            UserInfoData data = userInfoResponse.data;
                            if(data !=null){
                                data.ttUserId = ttUserId;
                            }
                            userInfoResponse.data = data;
                            if (getActivity() !=null && !getActivity().isFinishing()){
                                ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData().setValue(userInfoResponse);
                            }
                            SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            if(userInfoResponse.data != null){
                                AccountRepositoryImpl accountManager = new AccountRepositoryImpl();
                                accountManager.saveLoginAccount(userInfoResponse.data);
                            }
                            //绑定游客成功通知
                            if(data != null){
                                AccountMonitor2.authVisitorBindSuccessMonitor(data.userId, loginType,sucTime - start);
                            }
                            // A successful bind is reported with the confirm code.
                            AccountEventReporter.sendVisitorBindSuccess(confirmAction);
                        }else{
                            // The toast appears only when the response has a non-empty message;
                            // otherwise the failure is silent to the user.
                            if(userInfoResponse != null && !TextUtils.isEmpty(userInfoResponse.message)){
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),userInfoResponse.message);
                            }
                            SpUtil.setSharedPreferences("is_auto_login", false,ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            //绑定游客失败通知
                            if(userInfoResponse != null){
                                AccountMonitor2.authVisitorBindFailMonitor(userInfoResponse.code,userInfoResponse.code,
                                        userInfoResponse.message, loginType);
                            }


                            // A failed bind reports the cancel code through the same reporter,
                            // then a login-fail event with -3000 and the wrapper's message.
                            AccountEventReporter.sendVisitorBindSuccess(cancelAction);
                            AccountEventReporter.sendLoginFail(loginType,"",-3000,userInfoResponseResource.message,null,userInfoResponseResource.logId,"home");
                        }

                        break;
                    case ERROR:
                        if (getActivity() !=null && !getActivity().isFinishing()){
                            ((LoginActivity)getActivity()).dismissLoadingDialog();
                        }
                        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                        AccountLogger.showToast(context, context.getResources().getString(R.string.gsdk_account_network_error));
                        if(userInfoResponseResource!= null){
                            //绑定游客失败监控
                            AccountMonitor2.authVisitorBindFailMonitor(-3000, -3000,
                                    userInfoResponseResource.message, loginType);

                        }

                        // The ERROR branch sends the same reports as a failed SUCCESS response,
                        // after a network-error toast and a monitor call with -3000.
                        SpUtil.setSharedPreferences("is_auto_login", false,ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                        AccountEventReporter.sendVisitorBindSuccess(cancelAction);
                        AccountEventReporter.sendLoginFail(loginType,"",-3000,userInfoResponseResource.message,null,userInfoResponseResource.logId,"home");
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Maps the bind way to a label. For example, 2 with passwordLogin false gives "verify_code",
     * and a bind way that has no platform gives "".
     */
    private String getLoginTypeName(int bindWay){
        String type = "";
        if(bindWay == 2){
            if(passwordLogin){
                type = "password";
            }else {
                type = "verify_code";
            }
        } else {
            AccountPlatform platform = AccountIconHelper.getPlatformByUserType(bindWay);
            type = platform == null ? "" : platform.getPlatformName();
        }
        return type;
    }

    /**
     * The result observers are tied to the view lifecycle and stop firing once the view is gone,
     * so the loading indicator is dismissed here to keep it from staying on screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() !=null && !getActivity().isFinishing()){
            ((LoginActivity)getActivity()).dismissLoadingDialog();
        }
    }

}
