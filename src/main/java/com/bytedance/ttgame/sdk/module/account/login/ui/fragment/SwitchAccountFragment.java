/*
 * Runs the history-account login screen: it loads saved accounts through HistoryAccountViewModel,
 * shows one account in a header, and lets the user pick another from a popup list, delete one,
 * open the main login screen, or enter the game. The first successful query fills the shared
 * `data` list with up to six UserInfoData entries plus a trailing String, which the popup adapter
 * draws as the "more accounts" row. `currentData` is the shared selection: updateAccountView and
 * the popup click both write it, and startLogin reads it. Entering the game goes confirmEnterGame,
 * then LogoutHelper, then startLogin, which starts either a second login (result in
 * handleAutoLoginResult) or an account switch (result in handleSwitchAccountResult). The popup,
 * adapter and delete observer are built only on the first showPopup call.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.DeleteAccountDialog;
import com.bytedance.ttgame.sdk.module.account.login.utils.RecyclerLinearLayoutManager;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.AccountConfig;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl2;
import gsdk.library.tt_sdk_account_impl.AddAccountBinder;
import gsdk.library.tt_sdk_account_impl.AuthAccountManager;
import gsdk.library.tt_sdk_account_impl.ErrorLogger;
import gsdk.library.tt_sdk_account_impl.HistoricalAccountBinder;
import gsdk.library.tt_sdk_account_impl.HistoryAccountViewModel;
import gsdk.library.tt_sdk_account_impl.HistoryAccountViewModelFactory;
import gsdk.library.tt_sdk_account_impl.ImageLoader;
import gsdk.library.tt_sdk_account_impl.ItemClickListener;
import gsdk.library.tt_sdk_account_impl.ItemDeleteListener;
import gsdk.library.tt_sdk_account_impl.LogoutHelper;
import gsdk.library.tt_sdk_account_impl.LoginViewModel;
import gsdk.library.tt_sdk_account_impl.SwitchAccountHelper;
import gsdk.library.tt_sdk_account_impl.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import timber.log.Timber;

public class SwitchAccountFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "SwitchAccountFragment";
    // minimum list size: one account plus the trailing "more accounts" item
    public static final int MIN_ACCOUNT_IN_RECYCLER_DATA = 2;
    /**
     * Popup width in dp; showPopup converts it to pixels and passes it to the layout manager.
     */
    public static final int popupWidthDp = 176;
    public RelativeLayout rlCurrentAcount;
    public TextView tvMore;
    public Button btnEnterGame;
    public ImageView imgShowAllCount;
    public ImageView imgIcon;
    public TextView tvNickname;
    public TextView tvLastLoginTip;
    public TextView tvLastLoginTime;
    public ImageView imgClose;
    public ImageView imgLogo;
    /**
     * Shared with the adapter through setItems, so every change must be followed by
     * notifyDataSetChanged. Holds accounts first and one String placeholder last, so its size is
     * the account count plus one.
     */
    public List<Object> data = new ArrayList<>();
    public MultiTypeAdapter adapter;
    /**
     * Account count at or above which handleHistoryAccounts keeps only the first six accounts.
     */
    public int changeIndex = 6;
    public PopupWindow popupWindow;
    public HistoryAccountViewModel viewModel;
    public AccountRepositoryImpl2 historyDataSource;
    public ViewModelProvider.Factory factory;
    public ItemClickListener callback;
    public ItemDeleteListener deleteCallback;
    /**
     * Account that entering the game logs in with; null until updateAccountView or a popup
     * selection sets it.
     */
    public UserInfoData currentData;
    /**
     * First account from the first successful load; deleting it later posts a login update to the
     * activity's LoginViewModel.
     */
    public UserInfoData tvDataBean;
    /**
     * Set to "home" by goNormalState, reported once with the login-show event in onViewCreated,
     * then reset to empty.
     */
    public String mRequestSource = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_account, container, false);
        imgShowAllCount = view.findViewById(R.id.img_show_all_count);
        imgShowAllCount.setImageResource(R.drawable.icon_down);
        imgIcon = view.findViewById(R.id.img_icon);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvLastLoginTip = view.findViewById(R.id.tv_last_login_tip);
        tvLastLoginTime = view.findViewById(R.id.tv_last_login_time);
        rlCurrentAcount = view.findViewById(R.id.rl_current_acount);
        rlCurrentAcount.setOnClickListener(this);
        tvMore = view.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);
        btnEnterGame = view.findViewById(R.id.btn_enter_game);
        btnEnterGame.setOnClickListener(this);
        imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        imgLogo = view.findViewById(R.id.img_logo);
        // Logo URL comes from cloud config; when it is empty the layout's own logo stays,
        // otherwise it is loaded with R.drawable.logo as the fallback image.
        String logoUrl = (String) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("logo_url");
        if (!TextUtils.isEmpty(logoUrl)) {
            if (imgLogo != null) {
                ImageLoader.setNetworkImage(getActivity(), imgLogo, logoUrl, R.drawable.logo);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("history");
        historyDataSource = new AccountRepositoryImpl2();
        factory = new HistoryAccountViewModelFactory(historyDataSource);
        // The ViewModel is scoped to this fragment and built by a factory over a new
        // AccountRepositoryImpl2.
        viewModel = ViewModelProviders.of(this, factory).get(HistoryAccountViewModel.class);
        // Observers use the view lifecycle, so results stop arriving once the view is destroyed;
        // the query starts only after its observer is registered.
        viewModel.queryHistoryAccounts().observe(getViewLifecycleOwner(), this::handleHistoryAccounts);
        viewModel.startQueryHistoryData();
        viewModel.secondLoginResult().observe(getViewLifecycleOwner(), this::handleAutoLoginResult);
        // Reports the screen show with the pending request source, then clears it so the same
        // source is not sent again.
        AccountEventReporter.sendLoginShow(1, "history",mRequestSource);
        mRequestSource = "";
    }

    /**
     * Derives the user type in three steps: the response payload's userType (which also updates
     * the global multiBindStatus), else currentData's userType when the payload is empty, else -1.
     * For example, a response with null data.data and currentData.userType 5 gives 5; a null
     * response gives -1.
     */
    private void handleAutoLoginResult(Resource<UserInfoResponse> response) {
        int mUserType = -1;
        if (response != null && response.data != null) {
            if (response.data.data != null) {
                AccountConfig.bindStatusFlags.multiBindStatus = response.data.data.multiBindStatus;
                mUserType = response.data.data.userType;
                Timber.tag("gsdk_login").d(String.valueOf(mUserType));
            } else {
                mUserType = currentData == null ? -1 : currentData.userType;
            }
        }
        AuthAccountManager.getInstance().autoLoginResult(this, response, data, mUserType, "history");
    }

    private void handleSwitchAccountResult(Resource<TTSwitchAccountResponse> response) {
        // A loginWay of 0 is treated as unset and replaced with the account's userType before
        // AuthAccountManager gets it.
        if (currentData != null && currentData.loginWay == 0) {
            currentData.loginWay = currentData.userType;
        }
        AuthAccountManager.getInstance().switchAccountResult(getActivity(), response, viewModel, currentData);
    }

    /**
     * Acts only on SUCCESS, and only when the deleted account was actually removed from the list.
     */
    private void handleDeleteResult(Resource<UserInfoData> deleteResource) {
        if (deleteResource != null && deleteResource.status == Resource.Status.SUCCESS) {
            if (deleteResource.data != null && data.remove(deleteResource.data)) {
                // Accounts are matched by userId. If the deleted one is the first loaded account,
                // a response carrying it with code -100000 is posted to the activity-scoped
                // LoginViewModel.
                if (tvDataBean != null && deleteResource.data.userId == tvDataBean.userId) {
                    UserInfoResponse response = new UserInfoResponse();
                    response.code = -100000;
                    response.data = tvDataBean;
                    if (getActivity() != null) {
                        LoginViewModel loginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                        loginViewModel.getLoginLiveData().setValue(response);
                    }
                }
                adapter.notifyDataSetChanged();

                // A size above one means an account remains besides the placeholder. Example: [A,
                // B, ""] after deleting B becomes [A, ""], so the header shows A; deleting A then
                // leaves [""], so the popup closes and navigation pops this screen and opens the
                // main login.
                if (data.size() > 1) {
                    updateAccountView((UserInfoData) data.get(0));
                } else {
                    dismissPopup();
                    NavOptions options = new NavOptions.Builder()
                            .setPopUpTo(R.id.switch_account, true)
                            .build();
                    if (getActivity() == null) return;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "history");
                        Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment)).navigate(R.id.action_to_main, bundle, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * LOADING and ERROR change nothing. The first SUCCESS builds the list; later ones leave the
     * list alone and only refresh the header.
     */
    private void handleHistoryAccounts(Resource<List<UserInfoData>> accounts) {
        switch (accounts.status) {
            case LOADING:
            case ERROR:
                break;
            case SUCCESS:
                if (data.isEmpty()) {
                    if (accounts != null && accounts.data != null && !accounts.data.isEmpty()) {
                        updateAccountView(accounts.data.get(0));
                        tvDataBean = accounts.data.get(0);
                        // Example: eight saved accounts keep the first six; three keep all three.
                        if (accounts.data.size() >= changeIndex) {
                            data.addAll(accounts.data.subList(0, 6));
                        } else {
                            data.addAll(accounts.data);
                        }
                    }
                    // The placeholder is appended even when no accounts came back, so the list's
                    // last entry is always the "more" row.
                    data.add(new String());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a repeat SUCCESS the user's current selection is kept if there is one,
                    // otherwise the first entry is shown.
                    if (data.get(0) instanceof UserInfoData) {
                        UserInfoData userInfoData = currentData == null ? (UserInfoData) data.get(0) : currentData;
                        updateAccountView(userInfoData);
                    }
                }
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The header opens the account popup, "more" opens the main login, the button enters the
        // game, and close finishes the activity.
        if (i == R.id.rl_current_acount) {
            showPopup(rlCurrentAcount);

        } else if (i == R.id.tv_more) {
            goNormalState();
            AccountEventReporter.sendLoginMoreClick(1);

        } else if (i == R.id.btn_enter_game) {
            confirmEnterGame();

        } else if (i == R.id.img_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            AccountEventReporter.sendLoginShowClose("quit", "history");
        }
    }

    /**
     * Shows loading and reports the click when an account exists, then lets LogoutHelper decide.
     * Success continues to startLogin; failure only hides the loading dialog.
     */
    private void confirmEnterGame() {
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }
        if (data != null && !data.isEmpty() && this.data.size() >= MIN_ACCOUNT_IN_RECYCLER_DATA) {
            if (currentData != null)
                AccountEventReporter.sendLoginClick(currentData.userType, false);
        }
        LogoutHelper.judgeLogout(new LogoutHelper.LogoutCallback() {
            @Override
            public void logoutSuccess() {
                startLogin();
            }

            @Override
            public void logoutFailed() {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }
            }
        });
    }

    // login action
    private void startLogin() {
        // Clears stored TT user info and marks the login type as "history" before any account
        // check.
        AuthAccountManager.getInstance().setTTUserInfo(null);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("history");
        // Fewer than two entries means only the placeholder is present, so there is nothing to log
        // in with; loading is dismissed and the method stops.
        if (data == null || data.isEmpty() || this.data.size() < MIN_ACCOUNT_IN_RECYCLER_DATA) {
            if (getActivity() instanceof IProgressDialog) {
                ((IProgressDialog) getActivity()).dismissLoadingDialog();
            }
            return;
        }
        if (currentData == null) {
            if (getActivity() instanceof IProgressDialog) {
                ((IProgressDialog) getActivity()).dismissLoadingDialog();
            }
            return;
        } else {
            // The reported login way is the platform name derived from the selected account's
            // userType.
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(currentData.userType));
        }
        AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 1, "", false, "","history");

        // Accounts of userType 1 or 100, or with isScLogin 1, use the ViewModel's second login,
        // whose result arrives in handleAutoLoginResult. All others switch by ttUserId through
        // SwitchAccountHelper.
        if (currentData.userType == 1 ||
                currentData.userType == 100 ||
                currentData.isScLogin == 1) {
            ErrorLogger.d(TAG, "startLogin -> start auto login, currentChoseData:%s", currentData);
            viewModel.startSecondLogin(currentData);
        } else {
            if (currentData != null) {
                ErrorLogger.d(TAG, "startLogin -> start switch login, currentChoseData:%s", currentData);
                SwitchAccountHelper.startSwithAccount(currentData.ttUserId, new SwitchAccountHelper.SwitchAccountCallback() {
                    @Override
                    public void onResult(Resource<TTSwitchAccountResponse> response) {
                        ErrorLogger.d(TAG, "startLogin -> switch login result:%s", response);
                        handleSwitchAccountResult(response);
                    }
                });
            }
        }
    }

    /**
     * Builds both adapter callbacks; showPopup calls this before creating the binders that take
     * them.
     */
    private void initListeners() {
        callback = (view, position) -> {
            // Example: with [A, B, ""], position 2 is the placeholder and opens the main login;
            // position 1 selects B, hides the "last login" tip because B is not first, and updates
            // the header. The popup is dismissed in every case.
            if (data != null && position == (data.size() - 1) && data.size() > 1) {// last one
                goNormalState();
            } else {
                if (data == null || data.isEmpty()) return;
                Object item = data.get(position);
                if (item instanceof UserInfoData) {
                    UserInfoData bean = ((UserInfoData) item);
                    currentData = bean;
                    if (isCurrentAccountFirst()) {
                        tvLastLoginTip.setVisibility(View.VISIBLE);
                    } else {
                        tvLastLoginTip.setVisibility(View.GONE);
                    }
                    showAccountInfo(bean);
                    tvLastLoginTime.setText(
                            String.format(getString(R.string.gsdk_account_last_login_time), TimeUtils.getYMDByLocale(bean.loginTime, Locale.ENGLISH)));
                }
            }
            dismissPopup();
        };
        // Deleting asks for confirmation first; the deletion itself happens in the dialog's
        // onDelete.
        deleteCallback = (position) -> {
            showDeleteDialog(position);
        };
    }

    private void showDeleteDialog(int position) {
        DeleteAccountDialog.create(getActivity(), new DeleteAccountDialog.DeleteCallback() {
            @Override
            public void onDelete() {
                if (data == null || data.isEmpty()) return;
                UserInfoData item = (UserInfoData) data.get(position);
                // Position 0 is the first-listed account. It cannot be deleted while
                // IAccountService reports a login, which shows a toast instead. Other positions
                // are deleted at once, and the result comes back through handleDeleteResult.
                if (position == 0) {
                    if (ModuleManager.INSTANCE.getService(IAccountService.class).isLogin()) {
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_cannot_delete_current));
                    } else {
                        viewModel.startDeleteData(item);
                    }
                } else {
                    viewModel.startDeleteData(item);
                }
            }

            @Override
            public void onCancel() {

            }
        }).showLifecycleDialog();
    }

    private void updateAccountView(UserInfoData bean) {
        if (bean == null) {
            return;
        }
        // Sets the selection and the global multiBindStatus before showAccountInfo, because
        // showAccountInfo reads that flag.
        currentData = bean;
        AccountConfig.bindStatusFlags.multiBindStatus = bean.multiBindStatus;
        tvLastLoginTime.setText(
                String.format(getString(R.string.gsdk_account_last_login_time), TimeUtils.getYMDByLocale(bean.loginTime, Locale.ENGLISH)));
        showAccountInfo(bean);
    }

    private void showPopup(View view) {
        // Everything inside is built once; later calls reuse the same popup, adapter and observer.
        if(popupWindow == null) {
            // The delete observer uses the fragment itself as owner, not the view lifecycle, and
            // is registered only once because this block runs a single time.
            viewModel.deleteAccount().observe(this, this::handleDeleteResult);
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_history_account, null, false);
            RecyclerView recyclerView = popupView.findViewById(R.id.ry_history_account);
            recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
                    DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), popupWidthDp)));
            initListeners();

            adapter = new MultiTypeAdapter();
            // String items render through AddAccountBinder and accounts through
            // HistoricalAccountBinder. Both share the same click callback, which tells them apart
            // by position.
            adapter.register(String.class, new AddAccountBinder(callback, getActivity()));
            adapter.register(UserInfoData.class, new HistoricalAccountBinder(callback, deleteCallback, getActivity()));
            adapter.setItems(data);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The popup is created focusable. The touch interceptor returns false, so touches
            // reach the popup's own views as usual.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor((v, event) -> false);
            popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_auto_login_acc));
            // Controls hidden by showPopup come back when the popup closes by any route.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setControlsVisibility(View.VISIBLE);
                }
            });
        }

        // RTL is decided from the default locale's language, not from the view's layout direction.
        if(RTLUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage())) {
            showPopupAt(true,view);
        } else {
            showPopupAt(false,view);
        }
        // The header, "more" and enter button are hidden while the list covers them.
        setControlsVisibility(View.GONE);
    }

    private void setControlsVisibility(int state) {
        if (rlCurrentAcount != null)
            rlCurrentAcount.setVisibility(state);
        if (tvMore != null)
            tvMore.setVisibility(state);
        if (btnEnterGame != null)
            btnEnterGame.setVisibility(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the popup so it is not left showing after the fragment is gone.
        dismissPopup();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Records "home" as the next request source even when the activity is missing and no
     * navigation happens. Navigation errors are caught and printed, not rethrown.
     */
    private void goNormalState() {
        mRequestSource = "home";
        Bundle bundle = new Bundle();
        bundle.putString("source", "history");
        bundle.putBoolean("is_need_shou_back", true);
        if (getActivity() == null) return;
        try {
            Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment)).navigate(R.id.action_to_main, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called right after a popup selection sets currentData. True when the list is empty or when
     * the first entry has the same userId as the selection.
     */
    private boolean isCurrentAccountFirst() {
        if (data == null || data.isEmpty()) {
            return true;
        }
        UserInfoData infoData = (UserInfoData) data.get(0);
        if (infoData.userId == currentData.userId) {//the current account
            return true;
        } else {
            return false;
        }
    }

    private void showAccountInfo(UserInfoData userInfoData) {
        if (userInfoData == null) {
            return;
        }
        // With multi-bind on and userType 1, the nickname comes from the last connect_infos entry.
        // The icon uses type 100 when there is exactly one entry and a non-empty accountCode, and
        // otherwise uses that last entry's user_type. In all other cases the account's own type
        // and nickname are used.
        if (AccountConfig.bindStatusFlags.multiBindStatus && userInfoData.userType == 1) {
            if (userInfoData.connect_infos != null && userInfoData.connect_infos.size() > 0) {
                if (userInfoData.connect_infos.size() == 1 && !TextUtils.isEmpty(userInfoData.accountCode)) {
                    imgIcon.setImageDrawable(AccountIconHelper.getIconIdByUserType(getContext(), 100));
                } else {
                    imgIcon.setImageDrawable(AccountIconHelper.getIconIdByUserType(getContext(), userInfoData.connect_infos.get(userInfoData.connect_infos.size() - 1).user_type));
                }
                tvNickname.setText(userInfoData.connect_infos.get(userInfoData.connect_infos.size() - 1).nickname);
                return;
            }
        }
        imgIcon.setImageDrawable(AccountIconHelper.getIconIdByUserType(getContext(), userInfoData.userType));
        tvNickname.setText(userInfoData.nickname);
    }

    // shows the popup over the anchor view, aligned for RTL or LTR layouts
    private void showPopupAt(boolean isRightToLeft,View view) {
        // On API 24 only, the popup is placed at the anchor's window coordinates on the decor view
        // and then updated. Other versions drop it down with a y offset of minus the anchor's
        // height, so it covers the anchor.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if(isRightToLeft) {
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT,location[0],location[1]);
            }else {
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY,location[0],location[1]);
            }
            popupWindow.update();
        }else {
            // The drop-down overload that takes a gravity exists only from API 19, so older RTL
            // devices use the default alignment.
            if(isRightToLeft && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(view, 0, -view.getHeight(), Gravity.LEFT);
            }else {
                popupWindow.showAsDropDown(view, 0, -view.getHeight());
            }

        }
    }
}
