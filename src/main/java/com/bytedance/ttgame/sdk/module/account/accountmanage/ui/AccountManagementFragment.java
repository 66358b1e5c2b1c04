/*
 * Lists the third-party login platforms for the current account and lets the user bind, unbind,
 * change or force-rebind them. onViewCreated builds one row per configured platform and marks rows
 * as bound, using the account's connect infos in multi-bind mode or its single user type
 * otherwise. A click goes through onItemClick to a confirmation dialog or straight into an
 * authorization flow. Each flow authorizes with the platform, starts a request on the
 * activity-scoped AccountBindViewModel and observes its LiveData until SUCCESS or ERROR, then
 * updates the row, saves the account, reports events and monitors, and detaches the observer.
 * Single-mode flows publish the result through getBindLiveData; the other flows post a
 * LoginStatusEvent on the default EventBus, except when a bind conflict opens a dialog. items,
 * bindPosition and userInfoData are read and written by all of these paths.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.BindConflictTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.ChangeBindTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindAlertDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindTipDialog;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.AccountArguments;
import gsdk.library.tt_sdk_account_impl.AccountBindViewModel;
import gsdk.library.tt_sdk_account_impl.AccountConfig;
import gsdk.library.tt_sdk_account_impl.AccountErrorUtils;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;
import gsdk.library.tt_sdk_account_impl.AccountMonitor2;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl;
import gsdk.library.tt_sdk_account_impl.AuthAccountManager;
import gsdk.library.tt_sdk_account_impl.DialogCallback;
import gsdk.library.tt_sdk_account_impl.ErrorLogger;
import gsdk.library.tt_sdk_account_impl.ItemClickListener;
import gsdk.library.tt_sdk_account_impl.LoginErrorMapper;
import gsdk.library.tt_sdk_account_impl.LoginPlatform;
import gsdk.library.tt_sdk_account_impl.LoginTypeBinder;
import gsdk.library.tt_sdk_account_impl.LoginTypeItem;
import gsdk.library.tt_sdk_account_impl.VisitorAccountManager;
import gsdk.library.wrapper_account.AccountService;
import gsdk.library.wrapper_account.ServiceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several paths check whether the host activity is an AccountManagementActivity or an
 * IProgressDialog and skip those calls when it is not, so the fragment can run without either. The
 * OnClickListener interface serves only the close button.
 */
public class AccountManagementFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public ImageView closeButton;
    /**
     * Taken from the host activity's ViewModelProviders scope, so results set on its LiveData are
     * visible to the activity and to anything else that asks for the same ViewModel from that
     * activity.
     */
    public AccountBindViewModel viewModel;
    public ItemClickListener itemClickListener;
    /**
     * Holds the bound index for row rendering, so every change to bindPosition in single-bind mode
     * is pushed to it through setBindPosition.
     */
    public LoginTypeBinder itemBinder;

    /**
     * Rows shown by the adapter. The position argument of every click and flow below indexes this
     * list, and the rows follow the order of loginTypes.
     */
    public List<LoginTypeItem> items = new ArrayList<>();
    public UserInfoData userInfoData; // 当前登录的用户信息
    /**
     * Index into items of the bound row in single-bind mode, with -1 meaning none. Only
     * initItemsFromUserType, authorizeLogin and changeBind set it. Multi-mode binds, force-rebinds
     * and unbinds leave it unchanged, and onItemClick uses a value of at least 0 to choose a
     * change-bind over a first bind.
     */
    public int bindPosition = -1; // 绑定的第三方账号
    /**
     * Platform order used to build items. loadLoginTypes replaces it during onViewCreated.
     */
    public List<LoginPlatform> loginTypes = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments userInfoData stays null. buildBindParams then returns an empty map,
        // while addLoginItem, authorizeBind2, unbindAccount and forceRebind read its fields
        // directly and expect it to be set.
        if (getArguments() != null) {
            userInfoData = (UserInfoData) getArguments().getSerializable(AccountArguments.CURRENT_ACCOUNT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerview);
        // Lays the rows out in a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();

        // The listener must exist before the binder is built, because LoginTypeBinder receives it
        // in its constructor.
        bindItemClickListener();
        // bindPosition is still -1 here because the rows are not built yet. initItemsFromUserType
        // later passes the real index through setBindPosition.
        itemBinder = new LoginTypeBinder(itemClickListener, bindPosition);
        adapter.register(LoginTypeItem.class, itemBinder);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Must run before either builder below, since both iterate loginTypes.
        loadLoginTypes();

        // The multi-bind flag chooses how rows are marked: by every connect info of the account,
        // or by its single user type.
        if(AccountConfig.bindStatusFlags.multiBindStatus){
            addLoginItems();
        } else {
            initItemsFromUserType();
        }

        // The close button finishes the host activity through onClick.
        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        if (getActivity() != null) {
            // Skipped when the fragment is detached, which leaves viewModel null. Only
            // authorizeBind2 checks for that before using it.
            viewModel = ViewModelProviders.of(getActivity()).get(AccountBindViewModel.class);
        }

        // Paired with sendBindingManageCardClose in onDestroy.
        AccountEventReporter.sendBindingManageCardShow();
    }

    private void loadLoginTypes(){
        // The sort setting from AccountConfig decides the platform order, and so the index of
        // every row.
        loginTypes = AccountIconHelper.getLoginTypes(AccountConfig.bindStatusFlags.sort);
    }

    private void addLoginItems() {
        // Adds one row per platform, in the order of loginTypes.
        for(LoginPlatform type: loginTypes){
            addLoginItem(type);
        }
    }

    private void addLoginItem(LoginPlatform loginTypeItem) {
        // Expects userInfoData and its connect_infos list to be set, since both are read without a
        // check. A row is bound if any connect info has the user type of this platform. For
        // example, with loginTypes [A, B] and one connect info whose user_type matches B, the rows
        // become A unbound and B bound.
        for(ConnectInfoData data:userInfoData.connect_infos) {
            if (data.user_type == AccountIconHelper.getUserType(loginTypeItem.getPlatform())){
                items.add(new LoginTypeItem(loginTypeItem, true));
                // Returning on the first match adds each platform only once, even if several
                // connect infos share its user type.
                return;
            }
        }
        // Reached only when no connect info matched, including an empty connect_infos list.
        items.add(new LoginTypeItem(loginTypeItem, false));
    }

    /**
     * Single-bind mode: the account's own userType marks at most one platform as bound.
     */
    private void initItemsFromUserType() {
        LoginTypeItem loginTypeItem = new LoginTypeItem();
        if(userInfoData!=null) {
            // Each case from 5 to 10 picks one LoginPlatform constant and marks it bound. Any
            // other userType, or a null userInfoData, leaves the item with what its no-arg
            // constructor set.
            switch (userInfoData.userType) {
                case 5:
                    loginTypeItem.loginType = LoginPlatform.Gmail;
                    loginTypeItem.isBind = true;
                    break;
                case 6:
                    loginTypeItem.loginType = LoginPlatform.Facebook;
                    loginTypeItem.isBind = true;
                    break;
                case 7:
                    loginTypeItem.loginType = LoginPlatform.Twitter;
                    loginTypeItem.isBind = true;
                    break;
                case 8:
                    loginTypeItem.loginType = LoginPlatform.Line;
                    loginTypeItem.isBind = true;
                    break;
                case 9:
                    loginTypeItem.loginType = LoginPlatform.Kakao;
                    loginTypeItem.isBind = true;
                    break;
                case 10:
                    loginTypeItem.loginType = LoginPlatform.VK;
                    loginTypeItem.isBind = true;
                    break;
            }
        }
        // Builds every row in loginTypes order. The row whose platform equals the chosen constant
        // is bound. For example, if userType 7 picks a platform listed third, bindPosition becomes
        // 2 and row 2 is the only bound row.
        for (int i = 0; i < loginTypes.size(); i++) {
            if (loginTypes.get(i) == loginTypeItem.loginType) {
                bindPosition = i;
                // The binder was built with -1 in onViewCreated, so it must be told the real index
                // here.
                itemBinder.setBindPosition(bindPosition);
                items.add(new LoginTypeItem(loginTypes.get(i), true));
            } else {
                items.add(new LoginTypeItem(loginTypes.get(i), false));
            }
        }
    }

    private void bindItemClickListener() {
        // Forwards every row click to onItemClick with the clicked adapter position.
        itemClickListener = (view, position) -> onItemClick(view, position);
    }

    /**
     * Routes a click by the row's bind state and by the mode. A bound row can start an unbind, and
     * only in multi-bind mode. An unbound row binds directly in multi mode, subject to the
     * activity's limit. In single mode it either replaces the existing bind through a confirmation
     * or starts the first bind.
     */
    private void onItemClick(View view, int position) {
        // position comes from the adapter, so it is expected to lie within items.
        boolean isBindedClicked = items.get(position).isBind;

        if(isBindedClicked) {
            // 解绑
            if(AccountConfig.bindStatusFlags.multiBindStatus && (boolean) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("is_can_unbind")) {
                AccountEventReporter.sendBindingBindClick(isBindedClicked,
                        AccountIconHelper.getUserType(items.get(position).loginType.getPlatform()));

                // The global TTUserInfo decides which dialog opens, not the fragment's
                // userInfoData.
                TTUserInfo ttUserInfo = AuthAccountManager.getInstance().getTTUserInfo();
                // Unbinding is offered when the current user type is 1 or the account has more
                // than one connect info. Otherwise showUnbindAlert only informs the user and sends
                // no unbind request.
                if ((ttUserInfo.getUserType() == 1)||(ttUserInfo.getConnect_infos() != null && ttUserInfo.getConnect_infos().size() > 1)) {
                    showUnbindTip(position);
                } else {
                    showUnbindAlert(position);
                }
            }
        } else {
            // 绑定
            AccountEventReporter.sendBindingBindClick(isBindedClicked,
                    AccountIconHelper.getUserType(items.get(position).loginType.getPlatform()));
            // Multi-bind mode checks the activity's bind limit before authorizing.
            if(AccountConfig.bindStatusFlags.multiBindStatus) {
                // If the host is not an AccountManagementActivity, this test fails too and the
                // limit toast is shown instead of a bind.
                if (getActivity() instanceof AccountManagementActivity && ((AccountManagementActivity) getActivity()).canBindMore()) {
                    authorizeBind2(view, position);
                } else {
                    // The limit message is read from the app context through IMainInternalService,
                    // not from the fragment's own context.
                    String bindMaxMess = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_limit);
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), bindMaxMess);
                }
            } else {
                // In single-bind mode an existing bind must be replaced through the change-bind
                // dialog. Only an account with nothing bound goes straight to authorizeLogin.
                if (bindPosition >= 0) {
                    showChangeBindTip(view, position);
                } else {
                    authorizeLogin(view, position);
                }
            }
        }
    }

    /**
     * Shown when unbinding would leave the account without another login method. Its callback only
     * reports the acknowledgement, and no unbind request is sent.
     */
    private void showUnbindAlert(int position) {
        // The user type is worked out before the dialog opens and is captured by the callback.
        int unbindType = AccountIconHelper.getUserType(items.get(position).loginType.getPlatform());
        UnbindAlertDialog unbindAlertDialog = UnbindAlertDialog.create(
                getActivity(),
                () -> {
                    AccountEventReporter.sendBindingKnownClick(unbindType);
                });
        // create may return null, and a dialog already showing is not shown again. The show event
        // is reported only when the dialog is actually shown.
        if (unbindAlertDialog != null && !unbindAlertDialog.isShowing()) {
            unbindAlertDialog.showLifecycleDialog();
            AccountEventReporter.sendBindingReserveShow(unbindType);
        }
    }

    /**
     * Confirmation dialog for an unbind. Confirming runs unbindAccount for the same row, and
     * cancelling only reports the cancel.
     */
    private void showUnbindTip(int position) {
        int unbindType = AccountIconHelper.getUserType(items.get(position).loginType.getPlatform());
        UnbindTipDialog unbindTipDialog = UnbindTipDialog.create(
                getActivity(),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        AccountEventReporter.sendBindingUnbindConfirmClick(unbindType);
                        // unbindAccount is called only from here.
                        unbindAccount(position);
                    }

                    @Override
                    public void onCancel() {
                        AccountEventReporter.sendBindingUnbindCancelClick(unbindType);
                    }

                });
        // Same guard as the other dialogs: null and already-showing dialogs are skipped, and only
        // a real show is reported.
        if (unbindTipDialog != null && !unbindTipDialog.isShowing()) {
            unbindTipDialog.showLifecycleDialog();
            AccountEventReporter.sendBindingUnbindCardShow(unbindType);
        }
    }

    /**
     * Single-bind change dialog, reached only when bindPosition is at least 0. The old platform
     * name is read from that row and the new one from the clicked row.
     */
    private void showChangeBindTip(View view, int position) {
        String fromPlatformName = items.get(bindPosition).loginType.getName();
        String toPlatformName = items.get(position).loginType.getName();
        ChangeBindTipDialog changeBindDialog = ChangeBindTipDialog.create(
                getActivity(),
                new ChangeBindTipDialog.ChangeBindCallback() {
                    @Override
                    public void onChange() {
                        AccountEventReporter.sendChangeBindConfirm(fromPlatformName, toPlatformName);
                        // Confirming starts the actual change, which authorizes the new platform
                        // before anything is rebound.
                        changeBind(view, position);
                    }

                    @Override
                    public void onCancel() {
                        AccountEventReporter.sendChangeBindCancel(fromPlatformName, toPlatformName);
                    }
                },
                fromPlatformName,
                toPlatformName);
        // The names are passed to the dialog and to all three report calls so that the show,
        // confirm and cancel events describe the same pair.
        if (changeBindDialog != null && !changeBindDialog.isShowing()) {
            changeBindDialog.showLifecycleDialog();
            AccountEventReporter.sendChangeBindShow(fromPlatformName, toPlatformName);
        }
    }

    /**
     * Opened by authorizeBind2 when the bind request returns code -1014. The result of that bind
     * is reported from this dialog's callbacks, not from authorizeBind2.
     */
    private void showBindConflictTip(int position, String message) {
        int platformUserType = AccountIconHelper.getUserType(items.get(position).loginType.getPlatform());
        BindConflictTipDialog bindConflictDialog = BindConflictTipDialog.create(
                getActivity(),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        AccountEventReporter.sendBindingConflictConfirmClick(platformUserType);
                        // Confirming hands the same row to forceRebind, which sends a bind request
                        // with force set to 1.
                        forceRebind(position);
                    }

                    @Override
                    public void onCancel() {
                        AccountEventReporter.sendBindingConflictCancelClick(platformUserType);
                        // Cancelling counts as a failed bind. The activity's failure handling runs
                        // with the current account, and the bind result is reported with code
                        // -1014 and the server message.
                        if (getActivity() instanceof AccountManagementActivity) {
                            ((AccountManagementActivity) getActivity()).bindFailProcess(userInfoData);
                        }
                        AccountEventReporter.sendBindingBindResult(false, platformUserType,
                                -1014, message, 1);
                    }
                }
                , message);
        // Skipped when create returns null or the dialog is already showing. The conflict-show
        // event is reported only when it appears.
        if (bindConflictDialog != null && !bindConflictDialog.isShowing()) {
            bindConflictDialog.showLifecycleDialog();
            AccountEventReporter.sendBindingConflictShow(platformUserType);
        }
    }

    /**
     * 授权登录
     */
    private void authorizeLogin(View view, int position) {
        // Taken before authorization, so the duration sent to the success monitor covers both the
        // platform authorization and the bind request.
        long timestamp = System.currentTimeMillis();
        // Leaves early when position does not index a row, logging the list and the position.
        if (items == null || items.isEmpty() || items.size() <= position) {
            ErrorLogger.d("gsdk_bind", "authorizeLogin -> single bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }
        LoginPlatform loginPlatformItem = items.get(position).loginType;
        int platformUserType = AccountIconHelper.getUserType(items.get(position).loginType.getPlatform());
        // Runs the platform's own authorization for the current account. onSuccess receives the
        // authorization response, whose ttUserId is later copied into the bind result, and
        // onFailed receives the platform error.
        loginPlatformItem.onClickActionForBind(userInfoData, getActivity(), new LoginPlatform.AuthorizeCallback2() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                // The loading indicator is shown only if the host implements IProgressDialog.
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                int unbindType = AccountIconHelper.getUserType(items.get(position).loginType.getPlatform());
                // A single-mode bind sends flag 0 and a fixed user_type of 1, where authorizeBind2
                // sends the account's own userType.
                HashMap<String, Object> params = buildBindParams(0, unbindType, 1);
                viewModel.startBind(params);

                // Observed with the fragment as lifecycle owner. Statuses other than SUCCESS and
                // ERROR leave the observer attached until one of those two arrives.
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                        // A null resource is ignored and the observer stays attached.
                        if (userInfoResponseResource == null) {
                            return;
                        }
                        switch (userInfoResponseResource.status) {
                            case SUCCESS:
                                UserInfoResponse response = userInfoResponseResource.data;
                                // Only a non-null response that reports success counts. Both a
                                // null response and a server failure take the else branch.
                                if(response != null && response.isSuccess() ){
                                    long startTimestamp = System.currentTimeMillis();
                                    // 设置绑定的第三方类型
                                    items.get(position).isBind = true;
                                    bindPosition = position;
                                    itemBinder.setBindPosition(bindPosition);
                                    adapter.notifyItemChanged(position);

                                    // The bind result takes its ttUserId from the authorization
                                    // response before being saved as the login account.
                                    response.data.ttUserId = userInfoResponse.data.ttUserId;
                                    new AccountRepositoryImpl().saveLoginAccount(response.data);

                                    AccountEventReporter.sendBindingBindResult(true, platformUserType, 0, "", 1);
                                    // Single-mode results are published through getBindLiveData
                                    // for observers of this activity-scoped ViewModel. No
                                    // LoginStatusEvent is posted here.
                                    viewModel.getBindLiveData().setValue(response);
                                    // When the response carries no data, the success monitor
                                    // receives -1 as the user id.
                                    if(response!=null && response.data!=null) {
                                        AccountMonitor2.authBindSuccessMonitor(response.data.userId, AccountIconHelper.getPlatformNameByUserType(platformUserType), true, startTimestamp - timestamp);
                                    } else {
                                        AccountMonitor2.authBindSuccessMonitor(-1, AccountIconHelper.getPlatformNameByUserType(platformUserType), true, startTimestamp - timestamp);
                                    }
                                } else {
                                    // With a null response, an empty UserInfoResponse is published
                                    // and no bind result is reported.
                                    UserInfoResponse errorResponse = new UserInfoResponse();
                                    if (response !=null) {
                                        errorResponse.code = response.code;
                                        errorResponse.message = response.message;

                                        AccountEventReporter.sendBindingBindResult(false, loginPlatformItem.getPlatform().getPlatformName(), response.code, response.message, 1);
                                    }

                                    viewModel.getBindLiveData().setValue(errorResponse);

                                    // -1 stays as the user id when userInfoData is null. The fail
                                    // monitor runs only if the server sent a response.
                                    long userId = -1;
                                    if (response != null) {
                                        if(userInfoData!=null) {
                                            userId = userInfoData.userId;
                                        }
                                        AccountMonitor2.authBindFailMonitor(response.code, response.message, "bsdk_fail", userId, AccountIconHelper.getPlatformNameByUserType(platformUserType), true);
                                    }

                                    // A failed bind ends with signOutGoogle, which does something
                                    // only on the channel that signOutGoogle checks for.
                                    signOutGoogle();
                                }
                                // Detaching after a final status keeps later values of the shared
                                // bind LiveData from running this flow again.
                                viewModel.getBindData().removeObserver(this);
                                break;

                            case ERROR:
                                signOutGoogle();
                                // A transport error is reported with -3000 and the resource
                                // message, and failWithNetWorkError is published to
                                // getBindLiveData.
                                AccountEventReporter.sendBindingBindResult(false,platformUserType,-3000,
                                        userInfoResponseResource.message,1);
                                viewModel.getBindLiveData().setValue(AccountErrorUtils.failWithNetWorkError());
                                if(userInfoResponseResource!=null) {
                                    if (userInfoData != null) {
                                        AccountMonitor2.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(platformUserType), true);
                                    }
                                }
                                viewModel.getBindData().removeObserver(this);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String message,String originErrCode) {
                // A failed authorization publishes a generic authorization-failure response built
                // from the localized string, while the report carries the platform's own code and
                // message.
                UserInfoResponse response = AccountErrorUtils.authTriFailure(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_authorization_failure));

                AccountEventReporter.sendBindingBindResult(false, platformUserType, errCode, message, 1);
                viewModel.getBindLiveData().setValue(response);
                signOutGoogle();
            }
        });

    }

    /**
     * 授权绑定, 多账号绑定逻辑, 和单账号绑定逻辑分离
     */
    private void authorizeBind2(View view, int position) {
        ErrorLogger.d("gsdk_bind", "authorizeBind()");
        // Taken before authorization, so the success duration covers authorization plus the bind
        // request.
        long timestamp = System.currentTimeMillis();
        // Leaves early when position does not index a row.
        if (items == null || items.isEmpty() || items.size() <= position) {
            ErrorLogger.d("gsdk_bind", "authorizeBind -> multi bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        LoginPlatform loginTypeItem = items.get(position).loginType;
        // The user type of the clicked platform is used as bind_type and as the user type in every
        // report of this flow.
        int unbindType = AccountIconHelper.getUserType(loginTypeItem.getPlatform());

        // For user type 5, signOutGoogle runs before authorization starts.
        if(unbindType == 5 ) {
            signOutGoogle();
        }
        loginTypeItem.onClickActionForBind(userInfoData, getActivity(), new LoginPlatform.AuthorizeCallback2() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                // viewModel is null when the fragment was detached during onViewCreated. The flow
                // then stops after authorization without sending a bind request.
                if(viewModel == null) {
                    ErrorLogger.d("gsdk_bind", "authorizeBind -> accountManagementViewModel is null, so return");
                    return;
                }
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // Multi-mode binds send flag 0 with the account's own userType, so userInfoData
                // must be set here.
                HashMap<String, Object> params = buildBindParams(0, unbindType, userInfoData.userType);

                viewModel.startBind(params);

                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                        // A null resource is ignored and the observer stays attached.
                        if (userInfoResponseResource == null) {
                            return;
                        }
                        switch (userInfoResponseResource.status) {
                            case SUCCESS:
                                UserInfoResponse response = userInfoResponseResource.data;
                                // A SUCCESS without data returns early, leaving the observer
                                // attached and the loading indicator shown.
                                if(response == null) {
                                    ErrorLogger.d("gsdk_bind", "authorizeBind -> userInfoResponse is null, so return");
                                    return;
                                }
                                // Loading is dismissed before the outcome is examined, so it
                                // closes on success and on failure alike.
                                if(getActivity() instanceof IProgressDialog) {
                                    ((IProgressDialog)getActivity()).dismissLoadingDialog();
                                }
                                GSDKError gsdkError;
                                if(response.isSuccess() ){
                                    long startTimestamp = System.currentTimeMillis();

                                    // Multi mode marks only this row. bindPosition and the
                                    // binder's index are left as they are.
                                    items.get(position).isBind = true;
                                    adapter.notifyItemChanged(position);

                                    // Copies ttUserId from the authorization response and saves
                                    // the result as the login account, whether or not the host is
                                    // an AccountManagementActivity.
                                    response.data.ttUserId = userInfoResponse.data.ttUserId;
                                    new AccountRepositoryImpl().saveLoginAccount(response.data);

                                    // The activity's current account becomes the bind result, so
                                    // its later limit and unbind checks see the new bind.
                                    if(getActivity() instanceof AccountManagementActivity){
                                        ((AccountManagementActivity)getActivity()).mCurrentUserInfoData = response.data;
                                    }

                                    AccountEventReporter.sendBindingBindResult(true, unbindType, 0, "", 1);
                                    if(userInfoData != null) {
                                        AccountMonitor2.authBindSuccessMonitor(userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), true, startTimestamp - timestamp);
                                    }
                                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_success));
                                    // On success the error carries the server's own code and
                                    // message.
                                    gsdkError = new GSDKError(response.code, response.message);
                                    ErrorLogger.d("gsdk_bind", "authorizeBind -> bind success");
                                } else {
                                    signOutGoogle();
                                    // Code -1014 is handled as a bind conflict. The dialog is
                                    // opened, the observer detached, and the method returns before
                                    // postLoginStatusEvent, so the dialog's callbacks report the
                                    // outcome.
                                    if(response.code == -1014) {
                                        showBindConflictTip(position, response.message);
                                        viewModel.getBindData().removeObserver(this);
                                        return;
                                    } else {
                                        // Other server failures run the activity's failure
                                        // handling, report and monitor the code, and show the
                                        // server message as a toast.
                                        if(getActivity() instanceof AccountManagementActivity){
                                            ((AccountManagementActivity)getActivity()).bindFailProcess(userInfoData);
                                        }
                                        AccountEventReporter.sendBindingBindResult(false, unbindType, response.code, response.message, 1);
                                        if(userInfoData != null) {
                                            AccountMonitor2.authBindFailMonitor(response.code, response.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), true);
                                        }
                                        String authErrorMess = response.message;
                                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), authErrorMess);
                                        // The server code is converted by ServerErrorCodeMapping
                                        // for the first field, and the raw code is kept as the
                                        // third argument.
                                        gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code),authErrorMess,response.code,authErrorMess);
                                        ErrorLogger.d("gsdk_bind", "authorizeBind -> bind fail, code:%s, message:%s", response.code, response.message);
                                    }
                                }
                                // Reached on success and on non-conflict failure, with bindFlag 1
                                // marking a bind.
                                postLoginStatusEvent(response, gsdkError, unbindType, 1);
                                viewModel.getBindData().removeObserver(this);
                                break;

                            case ERROR:
                                // A transport error signs out first and then goes through the same
                                // failure handling as a server error.
                                signOutGoogle();
                                if(getActivity() instanceof IProgressDialog) {
                                    ((IProgressDialog)getActivity()).dismissLoadingDialog();
                                }

                                if(getActivity() instanceof AccountManagementActivity){
                                    ((AccountManagementActivity)getActivity()).bindFailProcess(userInfoData);
                                }
                                AccountEventReporter.sendBindingBindResult(false, unbindType, -3000, userInfoResponseResource.message, 1);
                                if(userInfoData != null) {
                                    AccountMonitor2.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), true);
                                }

                                ErrorLogger.d("gsdk_bind", "authorizeBind -> bind fail, message:%s, loginId:", userInfoResponseResource.message, userInfoResponseResource.logId);
                                String error = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), error);
                                // Network errors use -103001 with raw code -3000, matching the
                                // unbind and force-rebind flows.
                                gsdkError = new GSDKError(-103001, error, -3000, error);
                                // failWithNetWorkError stands in for the missing server response.
                                postLoginStatusEvent(AccountErrorUtils.failWithNetWorkError(), gsdkError, unbindType, 1);
                                viewModel.getBindData().removeObserver(this);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String message, String originErrCode) {
                // The toast always shows the generic authorization-failure text. The platform's
                // code, message and originErrCode are only logged and reported.
                String authFailure = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_authorization_failure);
                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), authFailure);
                AccountEventReporter.sendBindingBindResult(false, unbindType, errCode, message, 1);
                ErrorLogger.d("gsdk_bind", "authorizeBind -> authorize fail, errorCode:%s, errorMsg:%s, originErrCode:%s",errCode, message, originErrCode);
                // Defaults used when originErrCode is empty or is not valid JSON.
                int mGcodeErrorCode = 0;
                String mGcodeMessage = "";
                String mGcodeDetail = "";
                // originErrCode is read as a JSON object. For example,
                // {"error":3,"errorMsg":"x","detailErrorCode":12,"detailErrorMsg":"y"} gives code
                // 3, message "x" and detail "code=12message=y". Missing keys fall back to 0 or an
                // empty string.
                if(!TextUtils.isEmpty(originErrCode)){
                    try {
                        JSONObject errorObj = new JSONObject(originErrCode);
                        mGcodeErrorCode = errorObj.optInt("error",0);
                        mGcodeMessage = errorObj.optString("errorMsg", "");

                        int detailErrorCode = errorObj.optInt("detailErrorCode", 0);
                        String detailMessage = errorObj.optString("detailErrorMsg", "");
                        mGcodeDetail = "code="+detailErrorCode+"message="+detailMessage;

                    }catch (JSONException e){
                        // Only the JSONObject constructor can throw here. On malformed text every
                        // field keeps its default, so the code passed on is 0.
                        e.printStackTrace();
                    }
                }
                // LoginErrorMapper turns the parsed platform code into the error code. The
                // localized failure text is the message, and the parsed values follow.
                GSDKError gsdkError = new GSDKError(LoginErrorMapper.getAuthLoginErrorGCode(mGcodeErrorCode), authFailure, mGcodeErrorCode, mGcodeMessage, mGcodeDetail);
                // The event carries a failure response built from the same text, with bindFlag 1.
                postLoginStatusEvent(AccountErrorUtils.authTriFailure(authFailure), gsdkError, unbindType, 1);
            }
        });
    }

    /**
     * 解绑第三方账号
     */
    private void unbindAccount(int position) {

        // Leaves early when position does not index a row. Otherwise userInfoData must be set,
        // since its fields are read below.
        if (items == null || items.isEmpty() || items.size() <= position) {
            ErrorLogger.d("gsdk_bind", "unBind -> single unbind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        // The loading indicator is shown only when the host implements IProgressDialog.
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }

        // Taken before the request, so the success duration covers the unbind request alone.
        long startTimestamp = System.currentTimeMillis();
        LoginPlatform loginPlatformItem = items.get(position).loginType;
        int unbindType = AccountIconHelper.getUserType(loginPlatformItem.getPlatform());
        AccountEventReporter.unbindStart(userInfoData, 1, loginPlatformItem.getPlatform().getPlatformName());
        // The unbind request sends the platform's user type, the account's userType and its token,
        // but no user_id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("unbind_type", unbindType);
        params.put("user_type", userInfoData.userType);
        params.put("token", userInfoData.token);
        viewModel.startUnBind(params);
        viewModel.getUnBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                // A null resource is ignored and the observer stays attached.
                if (userInfoResponseResource == null) {
                    return;
                }
                switch (userInfoResponseResource.status) {
                    case SUCCESS:
                        UserInfoResponse unBindUserInfoResponse = userInfoResponseResource.data;
                        // A SUCCESS without data returns early, leaving the observer attached and
                        // the loading indicator shown.
                        if(unBindUserInfoResponse == null) {
                            return;
                        }
                        if(getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog)getActivity()).dismissLoadingDialog();
                        }
                        GSDKError gsdkError;
                        if( unBindUserInfoResponse.isSuccess() ) {
                            long currentTimestamp = System.currentTimeMillis();
                            // When VisitorAccountManager judges the result to be a visitor
                            // account, other visitor records are deleted and this one's client
                            // UUID is recorded as the last login.
                            if(VisitorAccountManager.isUnbindVisitor(unBindUserInfoResponse.data)) {
                                VisitorAccountManager.deleteOtherVisitor(unBindUserInfoResponse.data);
                                VisitorAccountManager.setLastLoginVisitorClientUUID(unBindUserInfoResponse.data);
                            }

                            // Only the row's flag changes. bindPosition is not reset, and
                            // unbinding is reachable only in multi-bind mode.
                            items.get(position).isBind = false;
                            adapter.notifyItemChanged(position);


                            if(getActivity() instanceof AccountManagementActivity){
                                AccountManagementActivity currentActivity = (AccountManagementActivity)(AccountManagementFragment.this.getActivity());
                                // The activity first updates its record of the current passport
                                // uid from the result.
                                currentActivity.findBackCurrentPassportUid(unBindUserInfoResponse.data);

                                // If the unbound platform was the one in use for the current
                                // account, the activity takes over through unbindCurrentProcess.
                                // Otherwise the result is saved and becomes the activity's current
                                // account.
                                if(currentActivity.isUnBindCurrentAccount(unbindType, unBindUserInfoResponse.data)){
                                    currentActivity.unbindCurrentProcess(unBindUserInfoResponse.data);
                                } else {
                                    new AccountRepositoryImpl().saveLoginAccount(unBindUserInfoResponse.data);

                                    currentActivity.mCurrentUserInfoData = unBindUserInfoResponse.data;
                                }

                            }

                            AccountEventReporter.sendBindingUnbindResult(true, unbindType,0,"", 1);
                            if(userInfoData != null) {
                                AccountMonitor2.unBindSuccessMonitor(userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), currentTimestamp - startTimestamp);
                            }
                            // On success the error carries the server's code and message.
                            gsdkError = new GSDKError(unBindUserInfoResponse.code, unBindUserInfoResponse.message);
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_unbind_success));
                        } else {
                            AccountEventReporter.sendBindingUnbindResult(false, unbindType, unBindUserInfoResponse.code, unBindUserInfoResponse.message, 1);
                            if(userInfoData != null) {
                                AccountMonitor2.unBindFailMonitor(unBindUserInfoResponse.code, unBindUserInfoResponse.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType));
                            }
                            String gcodeErrorMess = unBindUserInfoResponse.message;
                            // On failure the server code is converted for the first field and kept
                            // raw as the third, with the message used for both text fields.
                            gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(unBindUserInfoResponse.code), gcodeErrorMess, unBindUserInfoResponse.code, gcodeErrorMess);
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), unBindUserInfoResponse.message);
                        }
                        // bindFlag 0 marks the event as an unbind, against 1 for binds.
                        postLoginStatusEvent(unBindUserInfoResponse, gsdkError, unbindType, 0);
                        // Detaching after a final status keeps later values of the unbind LiveData
                        // from running this flow again.
                        viewModel.getUnBindData().removeObserver(this);
                        break;

                    case ERROR:

                        if(getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog)getActivity()).dismissLoadingDialog();
                        }
                        AccountEventReporter.sendBindingUnbindResult(false, unbindType, -3000,
                                userInfoResponseResource.message,1);
                        if(userInfoData != null) {
                            AccountMonitor2.unBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType));
                        }

                        String error = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), error);
                        // Network errors use -103001 with raw code -3000 and the localized
                        // network-error text.
                        gsdkError = new GSDKError(-103001, error, -3000, error);
                        postLoginStatusEvent(AccountErrorUtils.failWithNetWorkError(), gsdkError, unbindType, 0);
                        viewModel.getUnBindData().removeObserver(this);
                        break;
                }
            }
        });
    }

    /**
     * 更改绑定
     */
    private void changeBind(View view, int position) {

        // Taken before authorization, so the success duration covers authorization plus the bind
        // request.
        long timestamp = System.currentTimeMillis();
        // Leaves early when position does not index a row.
        if (items == null || items.isEmpty() || items.size() <= position) {
            ErrorLogger.d("gsdk_bind", "changeBind -> single bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }
        LoginPlatform loginPlatformItem = items.get(position).loginType;
        // Used for the bind result reports, while loginType in the observer, worked out the same
        // way, is used for the monitors.
        int unbindType = AccountIconHelper.getUserType(loginPlatformItem.getPlatform());

        loginPlatformItem.onClickActionForBind(userInfoData, getActivity(), new LoginPlatform.AuthorizeCallback2() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // A change-bind sends flag 1, against 0 for a first bind, with user_type fixed at
                // 1.
                HashMap<String, Object> params = buildBindParams(1, AccountIconHelper.getUserType(items.get(position).loginType.getPlatform()), 1);
                viewModel.startBind(params);
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {

                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                        // Worked out again on every callback from the row at position.
                        int loginType = AccountIconHelper.getUserType(items.get(position).loginType.getPlatform());
                        if (userInfoResponseResource == null) {
                            return;
                        }
                        long userId = -1;
                        switch (userInfoResponseResource.status) {
                            case SUCCESS:
                                UserInfoResponse response = userInfoResponseResource.data;
                                // A missing response or a detached fragment ends the callback with
                                // the observer still attached. The getContext check also guards
                                // the cast to AccountManagementActivity below.
                                if (response == null || getContext() == null){
                                    return;
                                }
                                // 绑定成功
                                if(response.isSuccess()) {
                                    long startTimestamp = System.currentTimeMillis();
                                    // The old row is cleared before the new one is set. For
                                    // example, with bindPosition 1 and position 3, row 1 becomes
                                    // unbound, row 3 bound, and bindPosition becomes 3.
                                    items.get(bindPosition).isBind = false;
                                    adapter.notifyItemChanged(bindPosition);
                                    items.get(position).isBind = true;
                                    adapter.notifyItemChanged(position);

                                    // 设置绑定的第三方类型
                                    bindPosition = position;
                                    // Keeps the binder's index equal to the new bindPosition.
                                    itemBinder.setBindPosition(bindPosition);

                                    // Copies ttUserId from the authorization response before
                                    // saving the result as the login account.
                                    response.data.ttUserId = userInfoResponse.data.ttUserId;
                                    new AccountRepositoryImpl().saveLoginAccount(response.data);

                                    AccountEventReporter.sendBindingBindResult(true, unbindType, 0, "", 1);
                                    // Publishes through a ViewModel looked up from the context
                                    // cast to AccountManagementActivity, not through the viewModel
                                    // field.
                                    ViewModelProviders.of((AccountManagementActivity) getContext()).get(AccountBindViewModel.class).getBindLiveData().setValue(response);
                                    if(userInfoData != null) {
                                        userId = userInfoData.userId;
                                    }

                                    // false marks this monitor entry as a change-bind, where the
                                    // first-bind paths pass true. userId stays -1 when
                                    // userInfoData is null.
                                    AccountMonitor2.authBindSuccessMonitor(userId, AccountIconHelper.getPlatformNameByUserType(loginType), false, startTimestamp - timestamp);

                                } else { // 绑定不成功
                                    signOutGoogle();
                                    AccountEventReporter.sendBindingBindResult(false, unbindType, response.code, response.message, 1);

                                    // A failed change leaves both rows and bindPosition as they
                                    // were and publishes the server response.
                                    viewModel.getBindLiveData().setValue(response);
                                    if(userInfoData != null) {
                                        userId = userInfoData.userId;
                                    }
                                    AccountMonitor2.authBindFailMonitor(response.code, response.message, "bsdk_fail", userId, AccountIconHelper.getPlatformNameByUserType(loginType), false);
                                }
                                // Detaches after either outcome of SUCCESS so later bind values do
                                // not repeat the change.
                                viewModel.getBindData().removeObserver(this);
                                break;

                            case ERROR:
                                signOutGoogle();
                                AccountEventReporter.sendBindingBindResult(false, unbindType,-3000,
                                        userInfoResponseResource.message, 1);

                                // A transport error publishes failWithNetWorkError and leaves the
                                // rows unchanged.
                                viewModel.getBindLiveData().setValue(AccountErrorUtils.failWithNetWorkError());
                                if(userInfoResponseResource!=null) {
                                    if(userInfoData != null) {
                                        userId = userInfoData.userId;
                                    }
                                    AccountMonitor2.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userId, AccountIconHelper.getPlatformNameByUserType(loginType), false);
                                }
                                viewModel.getBindData().removeObserver(this);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String message, String originErrCode) {
                // Same as the first-bind failure: a generic authorization-failure response is
                // published, and the report keeps the platform's code and message.
                UserInfoResponse response = AccountErrorUtils.authTriFailure(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_authorization_failure));
                AccountEventReporter.sendBindingBindResult(false, unbindType, errCode, message, 1);
                viewModel.getBindLiveData().setValue(response);
                signOutGoogle();
            }
        });
    }

    /**
     * 强制重新绑定冲突的第三方账号
     */
    public void forceRebind(int position) {

        // Leaves early when position does not index a row. Otherwise userInfoData must be set,
        // since its fields are read below.
        if (items == null || items.isEmpty() || items.size() <= position) {
            ErrorLogger.d("gsdk_bind", "forceRebind -> multi force bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }

        // Taken before the request, so the success duration covers the forced bind request alone.
        long startTimestamp = System.currentTimeMillis();
        LoginPlatform loginPlatformItem = items.get(position).loginType;
        int unbindType = AccountIconHelper.getUserType(loginPlatformItem.getPlatform());

        AccountEventReporter.startForciblyBind(userInfoData, 1, loginPlatformItem.getPlatform().getPlatformName());
        HashMap<String, Object> params = new HashMap<>();
        // flag is 1 when the account is already bound and 0 otherwise. force 1 asks the server to
        // take over the conflicting bind.
        params.put("flag", userInfoData.isBound ? 1: 0);
        params.put("bind_type", unbindType);
        params.put("force", 1);
        params.put("user_type", userInfoData.userType);
        params.put("user_id", userInfoData.userId);
        params.put("token", userInfoData.token);

        // As in authorizeBind2, user type 5 triggers signOutGoogle before the request.
        if(unbindType == 5 ) {
            signOutGoogle();
        }

        viewModel.startForceReBind(params);

        viewModel.getForceRebindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                // A null resource is ignored and the observer stays attached.
                if (userInfoResponseResource == null) {
                    return;
                }
                switch (userInfoResponseResource.status) {
                    case SUCCESS:
                        UserInfoResponse forceRebindResponse = userInfoResponseResource.data;
                        // A SUCCESS without data returns early, leaving the observer attached and
                        // the loading indicator shown.
                        if(forceRebindResponse == null) {
                            return;
                        }

                        if(getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog)getActivity()).dismissLoadingDialog();
                        }
                        GSDKError gsdkError;
                        if( forceRebindResponse.isSuccess() ) {
                            long currentTimestamp = System.currentTimeMillis();
                            // Only this row is marked bound. bindPosition is not used in the
                            // multi-bind mode that leads here.
                            items.get(position).isBind = true;
                            // 设置绑定的第三方类型
                            adapter.notifyItemChanged(position);

                            if(getActivity() instanceof AccountManagementActivity){
                                AccountManagementActivity currentActivity = (AccountManagementActivity)(AccountManagementFragment.this.getActivity());
                                // The activity works out the ttUserId for the forced bind and
                                // becomes the holder of the result as its current account.
                                forceRebindResponse.data.ttUserId = currentActivity.findPuidForforceReind(unbindType, forceRebindResponse.data);
                                currentActivity.mCurrentUserInfoData = forceRebindResponse.data;
                            }
                            // The result is saved even when the host is not an
                            // AccountManagementActivity, in which case ttUserId keeps the value
                            // the server sent.
                            new AccountRepositoryImpl().saveLoginAccount(forceRebindResponse.data);

                            AccountEventReporter.sendBindingBindResult(true, unbindType, 0,"", 1);
                            if(userInfoData != null) {
                                AccountMonitor2.authBindSuccessMonitor(userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), true, currentTimestamp - startTimestamp);
                            }

                            gsdkError = new GSDKError(forceRebindResponse.code, forceRebindResponse.message);
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_success));

                        } else {
                            // A failed forced bind signs out, runs the activity's failure
                            // handling, reports and monitors the code, and toasts the server
                            // message.
                            signOutGoogle();
                            if(getActivity() instanceof AccountManagementActivity){
                                ((AccountManagementActivity)getActivity()).bindFailProcess(userInfoData);
                            }
                            AccountEventReporter.sendBindingBindResult(false, unbindType, forceRebindResponse.code, forceRebindResponse.message, 1);
                            if(userInfoData!=null) {
                                AccountMonitor2.authBindFailMonitor(forceRebindResponse.code, forceRebindResponse.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), true);
                            }
                            String gcodeErrorMess = forceRebindResponse.message;
                            gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(forceRebindResponse.code), gcodeErrorMess, forceRebindResponse.code, gcodeErrorMess);
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), forceRebindResponse.message);
                        }
                        // bindFlag 1 marks the event as a bind, on success and on failure alike.
                        postLoginStatusEvent(forceRebindResponse, gsdkError, unbindType, 1);
                        viewModel.getForceRebindData().removeObserver(this);
                        break;

                    case ERROR:
                        // A transport error takes the same failure steps as a server failure, with
                        // -3000 as the reported code.
                        signOutGoogle();

                        if(getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog)getActivity()).dismissLoadingDialog();
                        }
                        if(getActivity() instanceof AccountManagementActivity){
                            ((AccountManagementActivity)getActivity()).bindFailProcess(userInfoData);
                        }
                        AccountEventReporter.sendBindingBindResult(false, unbindType, -3000,
                                userInfoResponseResource.message,1);
                        if(userInfoData != null) {
                            AccountMonitor2.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(unbindType), true);
                        }

                        String hasBeenLinked = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), hasBeenLinked);
                        // Network errors use -103001 with raw code -3000 and the localized
                        // network-error text.
                        gsdkError = new GSDKError(-103001, hasBeenLinked, -3000, hasBeenLinked);
                        postLoginStatusEvent(AccountErrorUtils.failWithNetWorkError(), gsdkError, unbindType, 1);
                        viewModel.getForceRebindData().removeObserver(this);
                        break;
                }
            }
        });
    }

    /**
     * Runs googleSignOut only when the SDK config exists and its channel op equals "bsdkintl". It
     * does nothing when the account service is not registered.
     */
    private void signOutGoogle() {
        if(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp().equals("bsdkintl")) {
            AccountService accountService = ServiceRegistry.getService(AccountService.class);
            if(accountService != null) {
                accountService.googleSignOut();
            }
        }
    }

    /**
     * Returns an empty map when userInfoData is null, and otherwise always fills all five keys.
     * For example, (1, 7, 1) gives bind_type 7, flag 1, user_type 1 and the account's user_id and
     * token.
     */
    private HashMap<String, Object> buildBindParams(int flag, int bindType, int loginType) {
        HashMap<String, Object> params = new HashMap<>();
        if (userInfoData != null) {
            params.put("bind_type", bindType);
            params.put("flag", flag);
            params.put("user_type", loginType);
            params.put("user_id", userInfoData.userId);
            params.put("token", userInfoData.token);
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        // Only the close image is handled. A detached fragment has no activity to finish.
        if (v.getId() == R.id.img_close) {
            if(getActivity() == null) {
                return;
            }
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Reported before super.onDestroy, pairing with the show event sent from onViewCreated.
        AccountEventReporter.sendBindingManageCardClose();
        super.onDestroy();
    }

    /**
     * Builds the TTUserInfoResult that every non-single-mode flow posts. bindFlag is 1 for binds
     * and 0 for unbinds, and userType is the platform's user type.
     */
    private void postLoginStatusEvent(UserInfoResponse response, GSDKError gsdkError, int userType, int bindFlag) {
        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
        ttUserInfoResult.gsdkError = gsdkError;
        // Only code 0 with data updates the global user. isSuccess is not consulted here.
        if (response.code == 0 && response.data != null) {
            TTUserInfo ttUserInfo = AuthAccountManager.getInstance().adapt(response.data);
            ttUserInfo.setBindType(userType);
            ttUserInfo.setBindStatus(bindFlag);
            // The adapted user is stored in AuthAccountManager first, and the result then reads it
            // back from there, so the event and the global state refer to the manager's current
            // user.
            AuthAccountManager.getInstance().setTTUserInfo(ttUserInfo);
            ttUserInfoResult.data = AuthAccountManager.getInstance().getTTUserInfo();
        } else {
            // Failures get a fresh TTUserInfo that carries only the bind type and status, plus
            // conflictUserId when the response has data.
            TTUserInfo info = new TTUserInfo();
            info.setBindType(userType);
            info.setBindStatus(bindFlag);
            if(response.data!=null) {
                info.setConflictUserId(response.data.conflictUserId);
            }
            ttUserInfoResult.data = info;
        }
        // Every post from this fragment passes the same fixed value 3 with the result.
        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, 3);
        EventBus.getDefault().post(loginStatusEvent);
    }
}
