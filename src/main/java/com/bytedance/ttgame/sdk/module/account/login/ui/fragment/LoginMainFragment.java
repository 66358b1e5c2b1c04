/*
 * Runs the main login screen: a row of login-method icons, a fast visitor-login button, an
 * agreement checkbox and a protocol text with two tappable links. A fast-game tap with the
 * checkbox unchecked opens the protocol page and remembers the tap, then replays it when the
 * activity-scoped LoginViewModel reports acceptance. A tap with the checkbox checked logs out if
 * needed and queries visitor status. A bound account is then either switched to, when it matches a
 * history entry, or authorized again; an unbound device gets a dialog before visitor login starts.
 * Results go to the login LiveData of the activity's LoginViewModel or to AuthAccountManager.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.account.internal.VisitorStatusInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsBindAccountDialog;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.core.internal.Constants;
import com.bytedance.ttgame.sdk.module.ui.HyperlinkClickableSpan;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.AccountConfig;
import gsdk.library.tt_sdk_account_impl.AccountErrorUtils;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;
import gsdk.library.tt_sdk_account_impl.AccountMonitor2;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl2;
import gsdk.library.tt_sdk_account_impl.AccountSdkConfig;
import gsdk.library.tt_sdk_account_impl.AuthAccountManager;
import gsdk.library.tt_sdk_account_impl.AuthorizeServiceProvider;
import gsdk.library.tt_sdk_account_impl.HistoryAccountViewModel;
import gsdk.library.tt_sdk_account_impl.HistoryAccountViewModelFactory;
import gsdk.library.tt_sdk_account_impl.ImageLoader;
import gsdk.library.tt_sdk_account_impl.LoginMethodAdapter;
import gsdk.library.tt_sdk_account_impl.LoginPlatform;
import gsdk.library.tt_sdk_account_impl.LoginViewModel;
import gsdk.library.tt_sdk_account_impl.LoginViewModelFactory;
import gsdk.library.tt_sdk_account_impl.LogoutHelper;
import gsdk.library.tt_sdk_account_impl.ProtocolInfo;
import gsdk.library.tt_sdk_account_impl.SingleLiveEvent2;
import gsdk.library.tt_sdk_account_impl.SpManager;
import gsdk.library.tt_sdk_account_impl.SwitchAccountHelper;
import gsdk.library.tt_sdk_account_impl.VisitorAccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginMainFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "LoginMainFragment";
    /**
     * Argument key read in onCreate; a true value shows the back arrow. It is a mutable static, so
     * every instance of the class shares it.
     */
    public static String IS_NEED_SHOU_BACK = "is_need_shou_back";
    /**
     * Created in onViewCreated around the same AccountRepositoryImpl that handleLoginResult later
     * uses to save the visitor account.
     */
    public ViewModelProvider.Factory loginViewModelFactory;

    /**
     * Scoped to this fragment and used for the visitor status query and visitor login. Login
     * results and policy acceptance instead go through the LoginViewModel obtained from the
     * activity with ViewModelProviders.of(getActivity()).
     */
    public LoginViewModel loginViewModel;
    public TextView protocolTextView;
    public CheckBox agreeCheckBox;
    public AccountRepositoryImpl accountRepository;

    public ViewModelProvider.Factory historyViewModelFactory;

    public HistoryAccountViewModel historyViewModel;

    /**
     * Holds the UserInfoData entries from the history query. Only a non-empty result replaces it.
     * handleAccountSwitch scans it for an entry whose userId equals the bound account's.
     */
    public List<Object> historyAccounts = new ArrayList<>();

    /**
     * The bound account from the last -1007 response, set in handleAccountSwitch;
     * handleAutoLoginResult reads its user type, so it must be set before a second-login result
     * arrives.
     */
    public UserInfoData currentUserInfo;
    /**
     * History entry whose userId matched the bound account; its ttUserId starts the switch and it
     * is passed to AuthAccountManager together with the switch result.
     */
    public UserInfoData matchedHistoryAccount;

    public Button fastGameButton;

    public RecyclerView loginTypeList;
    public LoginMethodAdapter loginTypeAdapter;
    /**
     * Built once in onCreate; observeAcceptPolicy indexes it with the adapter's clicked position,
     * so its order must match the adapter's items.
     */
    public List<LoginPlatform> loginTypes;
    /**
     * Static and rebuilt on each onCreate, so all instances read the latest texts through the
     * static getters used by setupProtocolText and the link clicks.
     */
    public static String USER_AGREEMENT_TEXT;
    public static String PRIVACY_POLICY_TEXT;
    public static String FULL_CONTENT_TEXT;
    /**
     * Set when the fast-game button is tapped without agreement; observeAcceptPolicy replays that
     * tap on acceptance and clears the flag on every policy update.
     */
    public boolean pendingProtocolClick;

    /**
     * Written just before startVisitorLogin in the bind dialog's enter callback; handleLoginResult
     * subtracts it from the success time to report the login duration.
     */
    private long visitorLoginStartTime;

    public boolean needShowBack;
    public ImageView backImage;
    public ImageView logoImage;
    /**
     * Static analytics source. onCreate takes it from a non-empty argument, onViewCreated sends it
     * with the login-show event and then resets it to "", and openProtocolPage overwrites it
     * before opening the protocol page.
     */
    public static String source = "";
    public ImageView closeImage;
    /**
     * Codes 1 and 2 are entry values put into the protocol bundle under
     * Constants.SEND_EVENT_AGREEMENT; codes 3 and 4 are only compared in openProtocolPage to pick
     * the source string.
     */
    public int userProtocolCode = 1;
    public int bothProtocolCode = 2;
    public int userAgreementCode = 3;
    public int privacyPolicyCode = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument defaults to false and keeps the back arrow hidden.
            needShowBack = getArguments().getBoolean(IS_NEED_SHOU_BACK, false);
            // An empty or missing source argument leaves the earlier static value in place.
            if (!TextUtils.isEmpty(getArguments().getString("source"))) {
                source = getArguments().getString("source");
            }
        }
        USER_AGREEMENT_TEXT = getStringById(R.string.gsdk_account_user_agree);
        PRIVACY_POLICY_TEXT = getStringById(R.string.gsdk_account_privacy_policy);
        // Both template variants must contain the user agreement and privacy policy texts, because
        // setupProtocolText finds the link ranges with indexOf on this full text.
        if (AccountSdkConfig.getShouldShowAgeConfirmInfo()){
            int age = AccountSdkConfig.getAgeLimitWithDefaultStrategy();
            FULL_CONTENT_TEXT = getContext().getResources().getString(R.string.gsdk_account_full_content, String.valueOf(age));
        } else {
            FULL_CONTENT_TEXT = getContext().getResources().getString(R.string.gsdk_account_full_content_without_age);
        }
        // zero-width space appended to the end of the text
        FULL_CONTENT_TEXT = FULL_CONTENT_TEXT + "\u200b";

        // Must run before loadLoginTypes, because it reorders AccountConfig.bindStatusFlags.sort
        // in place and loadLoginTypes reads that same list.
        sortLoginPlatforms();
        loginTypes = loadLoginTypes();

        // The adapter gets the visitor flag once here; onViewCreated calls canShowVisitor again to
        // decide whether the fast-game button stays visible.
        boolean isVisitorStatus = ModuleManager.INSTANCE.getService(ISecureService.class).canShowVisitor();
        loginTypeAdapter = new LoginMethodAdapter(loginTypes, isVisitorStatus);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks activation as coming from the home screen before any login path runs.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("home");
        protocolTextView = view.findViewById(R.id.tv_content_protocol);
        agreeCheckBox = view.findViewById(R.id.cb_agree_protocol);
        // Every change is stored as the string "true" or "false" under the Login namespace,
        // including the programmatic setChecked calls in onResume and observeAcceptPolicy;
        // isProtocolChecked reads it back.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpManager.put("Login", "key_cb_agree_protocol", String.valueOf(isChecked));
            }
        });

        fastGameButton = view.findViewById(R.id.btn_fast_game);
        backImage = view.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        if (needShowBack) {
            backImage.setVisibility(View.VISIBLE);
            // For right-to-left languages the arrow is swapped for the mirrored drawable, but only
            // when the app context and its resources are available; otherwise the layout's
            // drawable stays.
            if (RTLUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage()) &&
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null &&
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources() != null) {
                backImage.setImageDrawable(ModuleManager.INSTANCE.getService(IMainInternalService.class)
                        .getAppContext().getResources().getDrawable(R.drawable.icon_back_rtl));
            }
        } else {
            backImage.setVisibility(View.GONE);
        }

        logoImage = view.findViewById(R.id.img_logo);
        // The logo address comes from the cloud value under "logo_url", and R.drawable.logo is
        // passed as the local image.
        ImageLoader.setNetworkImage(getActivity(), logoImage,
                (String) ModuleManager.INSTANCE.getService(ICloudService.class).
                        fetchValue("logo_url"), R.drawable.logo);
        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        // The lambda runs onLoginClick, which either starts the visitor flow or opens the protocol
        // page, depending on the checkbox.
        fastGameButton.setOnClickListener(v -> onLoginClick(v));

        // Posted so it runs after layout, when the hit rect used here is the checkbox's laid-out bounds.
        agreeCheckBox.post(() -> expandHitArea(agreeCheckBox));

        loginTypeList = view.findViewById(R.id.rv_login);
        loginTypeList.setHasFixedSize(true);
        loginTypeList.setAdapter(loginTypeAdapter);
        // Icons are laid out as a single horizontal row; loadLoginTypes caps the row at four
        // entries.
        loginTypeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // Needs loginTypeList and fastGameButton already bound, since the non-visitor case changes
        // their padding and visibility.
        updateVisitorLayout(ModuleManager.INSTANCE.getService(ISecureService.class).canShowVisitor());
        // Needs protocolTextView bound; the link ranges and line breaks are computed later, on the
        // first global layout.
        setupProtocolText();
        // Observes with the view lifecycle owner, so it must run after the view exists; it adds no
        // observer when the fragment has no activity.
        observeAcceptPolicy();

        accountRepository = new AccountRepositoryImpl();

        loginViewModelFactory = new LoginViewModelFactory(accountRepository);
        // Its visitor-login LiveData fires after startVisitorLogin is called from the bind dialog,
        // and handleLoginResult handles each result.
        loginViewModel = ViewModelProviders.of(this, loginViewModelFactory).get(LoginViewModel.class);

        // 访客
        loginViewModel.visitorLoginInfo().observe(getViewLifecycleOwner(), result -> handleLoginResult(result));

        historyViewModelFactory = new HistoryAccountViewModelFactory(new AccountRepositoryImpl2());
        historyViewModel = ViewModelProviders.of(this, historyViewModelFactory).get(HistoryAccountViewModel.class);
        // The observer is attached before startQueryHistoryData runs, so the query's results reach
        // onHistoryAccountsLoaded and fill historyAccounts.
        historyViewModel.queryHistoryAccounts().observe(getViewLifecycleOwner(), result -> onHistoryAccountsLoaded(result));
        historyViewModel.startQueryHistoryData();
        // Second-login results are handed to AuthAccountManager through handleAutoLoginResult.
        historyViewModel.secondLoginResult().observe(getViewLifecycleOwner(), result -> handleAutoLoginResult(result));

        // The source is sent once and then cleared, so a later show without a source argument
        // reports an empty source.
        AccountEventReporter.sendLoginShow(0, "home", source);
        source = "";

        // The failure and login reports in this class read this login type back through
        // getLoginType.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("home");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the stored agreement, or the configured default when nothing is stored; the
        // checkbox listener then writes the same value back.
        agreeCheckBox.setChecked(isProtocolChecked());
    }

    /**
     * Handles each visitor-login result. A successful body is published, saved and timed. A
     * failing body goes on to handleLoginResponse, and a request error shows a network toast. Each
     * non-success path reports a failure code.
     */
    private void handleLoginResult(Resource<UserInfoResponse> resource) {
        // The start time is recorded when visitor login starts, so the reported duration covers the
        // whole request.
        long loginStartTime = visitorLoginStartTime;
        // A missing context or activity means the fragment is detached, and the result is dropped
        // without any reporting.
        if (getContext() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                // A SUCCESS status alone is not enough: the body's own isSuccess decides. A
                // failing body is passed to handleLoginResponse, so a -1007 code still leads to
                // the account switch.
                if (resource.data != null && resource.data.isSuccess()) {
                    long loginEndTime = System.currentTimeMillis();
                    if (getActivity() == null) {
                        return;
                    }
                    AccountEventReporter.sendLoginRes(null, null, AccountIconHelper.getPlatformNameByUserType(1), "normal");

                    // Publishes the response to the activity-scoped LoginViewModel; this is how
                    // the hosting activity learns of the login.
                    ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData().setValue(resource.data);

                    // The guard only covers this assignment; saveLoginAccount and the UUID update
                    // below receive resource.data.data unchecked.
                    if (resource.data.data != null)
                        AccountConfig.bindStatusFlags.multiBindStatus = resource.data.data.multiBindStatus;

                    // 持久化数据到数据库
                    accountRepository.saveLoginAccount(resource.data.data);
                    //update visitor uuid
                    VisitorAccountManager.setLastLoginVisitorClientUUID(resource.data.data);

                    // Auto login is enabled only on this successful visitor path; the failure
                    // branches of this method set it to false, except the branch with no body.
                    SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                    //get visitor token time
                    AccountMonitor2.visitorLoginSuccessMonitor(resource.data.data != null ? resource.data.data.userId : -1, loginEndTime - loginStartTime);

                } else if (resource.data != null) {
                    //error
                    AccountEventReporter.sendLoginRes(String.valueOf(resource.data.code), resource.data.message, AccountIconHelper.getPlatformNameByUserType(1), "normal");
                    AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(1), "", resource.data.code, resource.data.message, null, resource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    // Failure reporting happens first; handleLoginResponse then either starts the
                    // switch for -1007 or publishes the error response.
                    handleLoginResponse(resource.data);
                } else {
                    //error
                    AccountEventReporter.sendLoginRes(String.valueOf(-1), resource.message, AccountIconHelper.getPlatformNameByUserType(1), "normal");
                    AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(1), "", -1, resource.message, null, resource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                }
                break;
            case LOADING:
                break;
            // A request error dismisses the loading dialog the activity shows while the login
            // runs, and reports a fixed code of -3000.
            case ERROR:
                if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }
                AccountErrorUtils.showNetworkErrorToast();
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                // With a body, its own code and message go into the combined extra message;
                // without one, -3000 and the resource message are used for both.
                if (resource.data != null) {
                    AccountEventReporter.sendLoginRes(String.valueOf(-3000), resource.data.message, AccountIconHelper.getPlatformNameByUserType(1), "normal");
                    AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(1), "", -3000, resource.data.message, AccountEventReporter.combineExtraMsg(resource.data.code, resource.data.message), resource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    AccountMonitor2.visitorLoginFailMonitor(-3000, resource.data.message, "login_error");
                } else {
                    AccountEventReporter.sendLoginRes(String.valueOf(-3000), resource.message, AccountIconHelper.getPlatformNameByUserType(1), "normal");
                    AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(1), "", -3000, resource.message, AccountEventReporter.combineExtraMsg(-3000, resource.message), resource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    AccountMonitor2.visitorLoginFailMonitor(-3000, resource.message, "login_error");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reacts to policy acceptance posted on the activity-scoped LoginViewModel. The checkbox
     * mirrors the status. On true, a pending fast-game tap is replayed, or else a pending
     * login-icon tap. All pending flags are then cleared.
     */
    private void observeAcceptPolicy() {
        if (getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getAcceptPolicyLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean status) {
                // Setting the checkbox also persists the status through its change listener.
                getAgreeCheckBox(LoginMainFragment.this).setChecked(status);
                if (status) {
                    // 重点关注
                    if (isPendingProtocolClick(LoginMainFragment.this)) {
                        invokeLoginClick(LoginMainFragment.this, getView());
                    } else if (getLoginTypeAdapter(LoginMainFragment.this) != null && getLoginTypeAdapter(LoginMainFragment.this).isAuthClick() && getLoginTypeAdapter(LoginMainFragment.this).getOnClickItem() != -1) {
                        int pos = getLoginTypeAdapter(LoginMainFragment.this).getOnClickItem();
                        ((LoginPlatform) getLoginTypes(LoginMainFragment.this).get(pos)).onClickAction(getView(), getLoginTypeAdapter(LoginMainFragment.this).getItemCount());
                    }
                }
                // Cleared whether the status was true or false, so a refusal drops the pending tap
                // instead of keeping it for later.
                setPendingProtocolClick(LoginMainFragment.this, false);
                getLoginTypeAdapter(LoginMainFragment.this).setAuthClick(false);
                getLoginTypeAdapter(LoginMainFragment.this).setOnClickItem(-1);
            }
        });
    }

    /**
     * The string "null" is the default returned when nothing has been stored yet, and it selects
     * the configured default state.
     */
    private boolean isProtocolChecked() {
        String protocolResult = SpManager.get("Login", "key_cb_agree_protocol", "null");
        if ("null".equals(protocolResult)) {
            return AccountSdkConfig.getCheckboxDefaultStatus();
        } else {
            // Boolean.valueOf gives true only for "true", ignoring case; any other stored string
            // reads as unchecked.
            return Boolean.valueOf(protocolResult);
        }
    }

    /**
     * Observes the visitor status with the fragment as lifecycle owner and sends each update to
     * handleVisitorStatus; a null LiveData leaves nothing observed.
     */
    private void observeVisitorStatus(View view) {
        LiveData<Resource<VisitorStatusResponse>> visitorStatus = loginViewModel.getVisitorStatus();
        if (visitorStatus != null) {
            visitorStatus.observe(this, new Observer<Resource<VisitorStatusResponse>>() {
                @Override
                public void onChanged(@Nullable Resource<VisitorStatusResponse> resource) {
                    dispatchVisitorStatus(LoginMainFragment.this, resource);
                }
            });
        }
    }

    /**
     * The checked path starts the visitor flow; the unchecked path records a pending tap and opens
     * the protocol page with both documents.
     */
    private void onLoginClick(View v) {
        if (agreeCheckBox.isChecked()) {
            if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                ((IProgressDialog) getActivity()).showLoading();
            }
            AccountEventReporter.sendLoginClick(1, false);
            // The visitor status is queried only after judgeLogout succeeds; on failure the
            // loading dialog is dismissed and the flow stops.
            LogoutHelper.judgeLogout(new LogoutHelper.LogoutCallback() {
                @Override
                public void logoutSuccess() {
                    observeVisitorStatusFrom(LoginMainFragment.this, v);
                }

                @Override
                public void logoutFailed() {
                    if (LoginMainFragment.this.getActivity() != null && LoginMainFragment.this.getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) LoginMainFragment.this.getActivity()).dismissLoadingDialog();
                    }
                }
            });
        } else {
            // Recorded so that, after acceptance on the protocol page, observeAcceptPolicy calls
            // onLoginClick again.
            pendingProtocolClick = true;
            ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
            ProtocolInfo userAgreement = new ProtocolInfo();
            // Quotes are removed from the titles shown on the protocol page; the link texts on
            // this screen keep them.
            userAgreement.protocolTitle = USER_AGREEMENT_TEXT.replace("\"", "");
            userAgreement.protocolUrl = cloudService.userProtocolUrl();
            ProtocolInfo privacyPolicy = new ProtocolInfo();
            privacyPolicy.protocolTitle = PRIVACY_POLICY_TEXT.replace("\"", "");
            privacyPolicy.protocolUrl = cloudService.privatePolicyUrl();

            ArrayList<ProtocolInfo> protocolOperations = new ArrayList<>();
            protocolOperations.add(userAgreement);
            protocolOperations.add(privacyPolicy);
            // Type 0 matches neither single-document code, so openProtocolPage reports the
            // combined source.
            openProtocolPage(v, protocolOperations, bothProtocolCode, 0);

        }
    }

    /**
     * Widens the view's touch target by 50 px above and below and 100 px on each side. Example: a
     * hit rect of left 200, top 300, right 260, bottom 340 becomes 100, 250, 360, 390. Units are
     * raw pixels, not dp.
     */
    public static void expandHitArea(final View view) {
        final Rect rect = new Rect();
        view.getHitRect(rect);
        rect.top -= 50;    // increase top hit area
        rect.bottom += 50; // increase bottom hit area
        rect.left -= 100;  // increase left hit area
        rect.right += 100; // increase right hit area
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // make the item's container expand hit area.
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * Turns the sorted platform names into icons, showing at most four. Example: six names give
     * the first three plus LoginPlatform.More, while four names are shown as they are.
     */
    private List<LoginPlatform> loadLoginTypes() {
        List<String> list = AccountConfig.bindStatusFlags.sort;

        if (list != null && list.size() > 0) {
            if (list.size() <= 4) {
                return AccountIconHelper.getLoginTypes(list);
            } else {
                List<String> subList = list.subList(0, 3);
                List<LoginPlatform> loginSubList = AccountIconHelper.getLoginTypes(subList);
                loginSubList.add(LoginPlatform.More);
                return loginSubList;
            }

        } else {
            // A null or empty list is passed through unchanged to getLoginTypes.
            return AccountIconHelper.getLoginTypes(AccountConfig.bindStatusFlags.sort);
        }
    }

    /**
     * Sets the plain protocol text, then on the first layout rebuilds it with explicit line breaks
     * and attaches the two link spans. Links need LinkMovementMethod to receive taps, and the
     * transparent highlight hides the tap highlight.
     */
    private void setupProtocolText() {
        protocolTextView.setText(FULL_CONTENT_TEXT);
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTextView.setHighlightColor(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getColor(android.R.color.transparent));
        protocolTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the rebuild runs only once, even though setText below triggers
                // another layout.
                getProtocolTextView(LoginMainFragment.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String fullContent = getFullContentText();
                StringBuilder resultContent = new StringBuilder();
                Paint paint = (getProtocolTextView(LoginMainFragment.this).getPaint());
                // Usable line width is the view width minus horizontal padding; this is known only
                // after layout, hence the listener.
                float width = getProtocolTextView(LoginMainFragment.this).getWidth() - getProtocolTextView(LoginMainFragment.this).getPaddingLeft()
                        - getProtocolTextView(LoginMainFragment.this).getPaddingRight();
                // Precondition: the full text must contain both link texts, since these start and
                // end offsets come straight from indexOf.
                int userStart = (getFullContentText().indexOf(getUserAgreementText()));
                int userEnd = (getFullContentText().indexOf(getUserAgreementText()) + getUserAgreementText().length());
                int privateStart = (getFullContentText().indexOf(getPrivacyPolicyText()));
                int privateEnd = (getFullContentText().indexOf(getPrivacyPolicyText()) + getPrivacyPolicyText().length());

                // Text that fits on one line is used as is, so the offsets found above stay valid.
                if (getProtocolTextView(LoginMainFragment.this).getLineCount() > 1) {
                    int midNum = 0;
                    // Rebuilds the text line by line: characters are appended while the current
                    // line, from index midNum to j, fits the width. A space at the start of a line
                    // is dropped, and a newline is inserted before the first character that
                    // overflows.
                    for (int j = 0; j < fullContent.length(); j++) {
                        char c = fullContent.charAt(j);
                        // A space at a line start is skipped, so every link offset after it moves
                        // back by one to stay on the same characters.
                        if (midNum == j && c == ' ') {
                            midNum++;
                            if (j < userStart) {
                                userStart--;
                            }
                            if (j < userEnd) {
                                userEnd--;
                            }
                            if (j < privateStart) {
                                privateStart--;
                            }
                            if (j < privateEnd) {
                                privateEnd--;
                            }
                            continue;
                        }
                        // Width is measured from the current line start each time, so the cost
                        // grows with line length.
                        float contentWidth = paint.measureText(String.valueOf(fullContent
                                .substring(midNum, j + 1)));
                        if (contentWidth <= width) {
                            resultContent.append(c);
                        } else {
                            resultContent.append("\n");
                            // Offsets after position j-1 move forward by one for the inserted
                            // newline. Example: "aaaaaaaaaa bbb" with room for ten characters
                            // gives "aaaaaaaaaa\nbbb". The offset 11 of "bbb" becomes 12 after the
                            // newline and back to 11 after the dropped space.
                            int locate = j - 1;
                            if (locate < userStart) {
                                userStart++;
                            }
                            if (locate < userEnd) {
                                userEnd++;
                            }
                            if (locate < privateStart) {
                                privateStart++;
                            }

                            if (locate < privateEnd) {
                                privateEnd++;
                            }
                            // The new line starts at the overflowing character; the loop's j-- and
                            // j++ bring j back to it.
                            midNum = j;
                            j--;
                        }
                    }
                } else {
                    resultContent.append(getFullContentText());
                }
                // The spans are attached to the rebuilt text with the adjusted offsets, so the
                // links cover the same words after the line breaks.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(resultContent.toString());
                ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
                ProtocolInfo userAgreement = new ProtocolInfo();
                userAgreement.protocolTitle = getUserAgreementText().replace("\"", "");
                userAgreement.protocolUrl = cloudService.userProtocolUrl();
                ArrayList<ProtocolInfo> protocolUserOperations = new ArrayList<>();
                protocolUserOperations.add(userAgreement);

                // Each link opens the protocol page with just its own document and uses the 999999
                // base colour.
                spannable.setSpan(new HyperlinkClickableSpan(view -> openUserAgreementSpan(protocolUserOperations, view),
                        LoginMainFragment.this.getResources().getColor(R.color.gsdk_base_color_999999)), userStart, userEnd,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ProtocolInfo privacyPolicy = new ProtocolInfo();
                privacyPolicy.protocolTitle = getPrivacyPolicyText().replace("\"", "");
                privacyPolicy.protocolUrl = cloudService.privatePolicyUrl();
                ArrayList<ProtocolInfo> protocolPrivateOperations = new ArrayList<>();
                protocolPrivateOperations.add(privacyPolicy);
                spannable.setSpan(new HyperlinkClickableSpan(view -> openPrivacyPolicySpan(protocolPrivateOperations, view),
                        LoginMainFragment.this.getResources().getColor(R.color.gsdk_base_color_999999)), privateStart, privateEnd,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                getProtocolTextView(LoginMainFragment.this).setText(spannable);
            }

            // The entry code is the single-protocol code 1 when the checkbox is already checked
            // and the both-protocols code 2 otherwise; the type code picks the reported source.
            private void openUserAgreementSpan(ArrayList<ProtocolInfo> protocolOperations, View view) {
                openProtocolPageFrom(LoginMainFragment.this, view, protocolOperations, getAgreeCheckBox(LoginMainFragment.this).isChecked() ? getUserProtocolCode(LoginMainFragment.this) : getBothProtocolCode(LoginMainFragment.this), getUserAgreementCode(LoginMainFragment.this));
            }

            private void openPrivacyPolicySpan(ArrayList<ProtocolInfo> protocolOperations, View view) {
                openProtocolPageFrom(LoginMainFragment.this, view, protocolOperations, getAgreeCheckBox(LoginMainFragment.this).isChecked() ? getUserProtocolCode(LoginMainFragment.this) : getBothProtocolCode(LoginMainFragment.this), getPrivacyPolicyCode(LoginMainFragment.this));
            }
        });
    }

    /**
     * Sets the analytics source from the type code: 4 gives privacy_policy, 3 gives user_protocol,
     * anything else gives the combined value. It then navigates to the protocol page with the
     * document list and the entry code.
     */
    private void openProtocolPage(View v, ArrayList<ProtocolInfo> protocolOperations, int entry, int type) {
        if (type == privacyPolicyCode) {
            source = "privacy_policy";
        } else if (type == userAgreementCode) {
            source = "user_protocol";
        } else {
            source = "user_protocol_privacy_policy";
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("protocol_info", protocolOperations);
        bundle.putInt(Constants.SEND_EVENT_AGREEMENT, entry);
        // No navigation while the activity is missing or finishing; the source is still
        // overwritten.
        if (getActivity() != null && !getActivity().isFinishing()) {
            NavController controller = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
            if (controller != null) {
                NavDestination navDestination = controller.getCurrentDestination();
                // Navigates only while the main destination is current; if another destination is
                // current, for example after an earlier tap already opened the protocol page, the
                // call does nothing.
                if (navDestination != null && navDestination.getId() == R.id.main) {
                    controller.navigate(R.id.action_login_main_to_protocol, bundle);
                }
            }
        }
    }

    /**
     * Routes a failed login response: code -1007 starts the account switch, and any other code is
     * monitored and published to the activity-scoped login LiveData.
     */
    private void handleLoginResponse(UserInfoResponse data) {
        if (data == null) {
            return;
        }

        if (data.code == -1007) {
            // 当前设备账号已绑定就直接登录
            handleAccountSwitch(data);
        } else {
            if (data != null) {
                AccountMonitor2.visitorLoginFailMonitor(data.code, data.message, "login_error");
            }
        }

        // A -1007 response is not published here; its result arrives later from the switch or
        // authorize path.
        if (data.code != -1007) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // 登录框Activity 设置 LD value.
                LoginViewModel viewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                viewModel.getLoginLiveData().setValue(data);
            }
        }

    }

    /**
     * Decides between switching and authorizing for a bound account. If historyAccounts holds an
     * entry with the same userId, the app switches to it by ttUserId. Otherwise, including when
     * history is empty or not yet loaded, the bound platform is authorized again through
     * loginWithUserType.
     */
    private void handleAccountSwitch(UserInfoResponse data) {
        if (data.data == null) {
            return;
        }
        // [账号列表]比对账号是否存在重复
        this.currentUserInfo = data.data;
        boolean isSwitchAccount = false;

        if (historyAccounts != null && historyAccounts.size() > 0) {
            for (Object obj : historyAccounts) {
                if (obj instanceof UserInfoData) {
                    UserInfoData userInfo = (UserInfoData) obj;
                    // Matching is by userId only, and the first matching entry wins.
                    if (userInfo.userId == data.data.userId) {
                        this.matchedHistoryAccount = userInfo;
                        isSwitchAccount = true;
                        break;
                    }
                }
            }

            if (isSwitchAccount) {
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(matchedHistoryAccount.userType));
                AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0, "", false, "", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                // [账号切换]visitor登录回调，需要先进行账号切换
                SwitchAccountHelper.startSwithAccount(matchedHistoryAccount.ttUserId, new SwitchAccountHelper.SwitchAccountCallback() {
                    @Override
                    public void onResult(Resource<TTSwitchAccountResponse> result) {
                        dispatchSwitchAccount(LoginMainFragment.this, result);
                    }
                });
                if (data != null) {
                    AccountMonitor2.visitorLoginFailMonitor(data.code, data.message, "switch_login");
                }
            } else {
                loginWithUserType(data.data);
                if (data != null) {
                    AccountMonitor2.visitorLoginFailMonitor(data.code, data.message, "auth_login");
                }
            }
        } else {
            loginWithUserType(data.data);
            if (data != null) {
                AccountMonitor2.visitorLoginFailMonitor(data.code, data.message, "auth_login");
            }
        }
    }

    /**
     * 获取历史账号列表
     *
     * @param result 历史账号列表
     */
    private void onHistoryAccountsLoaded(Resource<List<UserInfoData>> result) {
        // A null result, or one with null or empty data, keeps the previous list instead of
        // clearing it.
        if (result == null) {
            return;
        }

        if (result.data != null && !result.data.isEmpty()) {
            historyAccounts.clear();
            historyAccounts.addAll(result.data);
        }
    }

    /**
     * Hands the switch result to AuthAccountManager with the history view model and the matched
     * entry.
     */
    private void handleSwitchAccountResult(Resource<TTSwitchAccountResponse> result) {
        AuthAccountManager.getInstance().switchAccountResult(getActivity(), result, historyViewModel, matchedHistoryAccount);

    }

    /**
     * 处理二次登录结果
     *
     * @param result 登录结果
     */
    private void handleAutoLoginResult(Resource<UserInfoResponse> result) {
        // Precondition: currentUserInfo must already be set by handleAccountSwitch, since its user
        // type is read here without a check.
        AuthAccountManager.getInstance().autoLoginResult(this, result, historyAccounts, currentUserInfo.userType, "normal");
    }

    /**
     * Authorizes the bound platform again. User type 15 first needs its app installed and able to
     * authorize, and user type 17 is answered with a fixed error. Results are posted to the
     * activity-scoped login LiveData, which must be a SingleLiveEvent2 for the casts.
     */
    private void loginWithUserType(UserInfoData userInfo) {
        // When the check fails, code -105021 with the not-installed message is posted and no
        // authorization starts.
        if (userInfo.userType == 15 && !AuthorizeServiceProvider.provideAuthorizeService().isAppInstalledAndSupportAuthorization(getActivity(), AccountIconHelper.getPlatformByUserType(userInfo.userType))) {
            UserInfoResponse errorResponse = new UserInfoResponse();
            errorResponse.code = -105021;
            errorResponse.message = getResources().getString(R.string.gsdk_account_tiktok_not_installed);
            ((SingleLiveEvent2) ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData()).setValue(errorResponse);
            return;
        }
        // Type 17 never starts authorization; code -105999 with a fixed message is posted instead.
        if (userInfo.userType == 17) {
            UserInfoResponse errorResponse = new UserInfoResponse();
            errorResponse.code = -105999;
            errorResponse.message = "The function has not been implemented yet, please wait a moment...";
            ((SingleLiveEvent2) ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData()).setValue(errorResponse);
            return;
        }
        AccountEventReporter.sendLogin(AccountIconHelper.getPlatformNameByUserType(userInfo.userType), 0, "", false, "", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
        // getContext is cast to Activity, so the fragment must be attached to an activity when
        // this runs.
        AuthorizeServiceProvider.provideAuthorizeService().authorize((Activity) getContext(), AccountIconHelper.getPlatformByUserType(userInfo.userType), new LoginPlatform.AuthorizeCallback() {

            @Override
            public void onSuccess(UserInfoResponse responseData) {

                // A detached fragment drops the result; the callbacks also cast the context to
                // LoginActivity, which must be the host.
                if (LoginMainFragment.this.getContext() == null) {
                    return;
                }

                // 登录框Activity 设置 LD value.
                LoginViewModel viewModel = ViewModelProviders.of((LoginActivity) LoginMainFragment.this.getContext()).get(LoginViewModel.class);
                // The authorized response becomes the login result for the hosting activity, and
                // auto login is turned on.
                viewModel.getLoginLiveData().setValue(responseData);

                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            @Override
            public void onFailed(int code, String err, String logId) {

                if (LoginMainFragment.this.getContext() == null) {
                    return;
                }
                UserInfoResponse errorResponse = new UserInfoResponse();
                // The failure code and message are packed into a response so the activity gets
                // errors through the same LiveData as successes.
                errorResponse.code = code;
                errorResponse.message = err;
                ((SingleLiveEvent2) ViewModelProviders.of((LoginActivity) LoginMainFragment.this.getContext()).get(LoginViewModel.class).getLoginLiveData()).setValue(errorResponse);
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        }, "normal");
    }


    @Override
    public void onClick(View v) {
        // Only the back and close images are registered with this listener; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.img_back) {
            try {
                // findNavController throws when no NavController is found; the exception is caught
                // so the close event below is still reported.
                Navigation.findNavController(v).navigateUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AccountEventReporter.sendLoginShowClose("back", "home");
        } else if (id == R.id.img_close) {
            // Close ends the whole hosting activity, not just this screen, and reports "quit".
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            AccountEventReporter.sendLoginShowClose("quit", "home");
        }
    }

    /**
     * The text getters are static so the layout listener and the link callbacks read the shared
     * strings.
     */
    public static String getUserAgreementText() {
        return USER_AGREEMENT_TEXT;
    }

    public static String getPrivacyPolicyText() {
        return PRIVACY_POLICY_TEXT;
    }

    public static String getFullContentText() {
        return FULL_CONTENT_TEXT;
    }

    /**
     * Returns the same text as getString(id), built through a StringBuffer copy.
     */
    private String getStringById(int id) {
        StringBuffer stringBuffer = new StringBuffer();
        String string = getString(id);
        stringBuffer.append(string);
        return stringBuffer.toString();
    }

    /**
     * Without visitor login the fast-game button is hidden and the icon row gets 30 dp of top
     * padding; with visitor login the layout is left unchanged.
     */
    private void updateVisitorLayout(boolean isVisitor) {
        if (!isVisitor) {
            loginTypeList.setPadding(0, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 30.0F), 0, 0);
            fastGameButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the visitor status query. Code 0 with a bound account feeds a synthetic -1007
     * response into handleLoginResponse, and an unbound device gets the bind-tips dialog. Any
     * other code shows its message, and a request error shows a certificate or network toast.
     */
    private void handleVisitorStatus(Resource<VisitorStatusResponse> resource) {

        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                VisitorStatusResponse visitorStatusResponse = resource.data;
                // A code-0 response with no status data does nothing, and the loading dialog stays
                // as it was.
                if (visitorStatusResponse != null && visitorStatusResponse.code == 0) {
                    VisitorStatusInfo visitorStatusInfo = visitorStatusResponse.data;
                    if (visitorStatusInfo == null) {
                        break;
                    }
                    // 已绑定，直接登录
                    // 未绑定，弹窗, 弹窗埋点
                    if (visitorStatusInfo.bindStatus) {
                        // Auto login is switched off before the bound account goes down the switch
                        // or authorize path.
                        SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        UserInfoResponse userInfoResponse = new UserInfoResponse();
                        userInfoResponse.code = -1007;
                        userInfoResponse.message = visitorStatusResponse.message;
                        UserInfoData userInfoData = new UserInfoData();
                        // Precondition: bindUserId must be a decimal long, or parseLong throws
                        // NumberFormatException.
                        userInfoData.userId = Long.parseLong(visitorStatusInfo.bindUserId);
                        userInfoData.userType = visitorStatusInfo.bindType;
                        userInfoResponse.data = userInfoData;

                        // Reuses the failed-login route, so a device-bound account goes through
                        // the same switch-or-authorize decision as a -1007 login response.
                        handleLoginResponse(userInfoResponse);
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog) getActivity()).dismissLoadingDialog();
                        }
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(1));
                        AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0, "", false, "", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                        // The dialog is tied to the activity lifecycle; the loading dialog was
                        // dismissed above and is shown again only if the user continues.
                        TipsBindAccountDialog.create(getActivity(), new TipsBindAccountDialog.BindCallback() {

                            @Override
                            public void onBind() {

                                // Choosing bind cancels the visitor login; it is reported as
                                // failure code -100021 with extra code -2, and the loading dialog
                                // is dismissed.
                                String msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_visitor_login_cancel);
                                AccountEventReporter.sendGuestContinue(0, 0L);
                                AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(1), String.valueOf(-100021), -100021, msg, AccountEventReporter.combineExtraMsg(-2, msg), null, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                                if (LoginMainFragment.this.getActivity() != null && LoginMainFragment.this.getActivity() instanceof IProgressDialog) {
                                    ((IProgressDialog) LoginMainFragment.this.getActivity()).dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onEnter() {

                                // Choosing to continue shows loading again and starts the visitor
                                // login, whose result reaches handleLoginResult through the
                                // visitorLoginInfo observer.
                                AccountEventReporter.sendGuestContinue(1, 0L);
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(1));
                                if (LoginMainFragment.this.getActivity() != null && !LoginMainFragment.this.getActivity().isFinishing() && LoginMainFragment.this.getActivity() instanceof IProgressDialog) {
                                    ((IProgressDialog) LoginMainFragment.this.getActivity()).showLoading();
                                }
                                if (getLoginViewModel(LoginMainFragment.this) != null) {
                                    // The timestamp is taken just before the request, so
                                    // handleLoginResult measures only the visitor login itself.
                                    LoginMainFragment.this.visitorLoginStartTime = System.currentTimeMillis();
                                    getLoginViewModel(LoginMainFragment.this).startVisitorLogin(false);
                                }
                            }
                        }).showLifecycleDialog();
                    }

                } else {
                    // A non-zero code or missing body dismisses loading, disables auto login,
                    // toasts the server message when one is present and monitors the code.
                    if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                    }
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    if (visitorStatusResponse != null && !TextUtils.isEmpty(visitorStatusResponse.message)) {
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), visitorStatusResponse.message);
                    }
                    if (visitorStatusResponse != null) {
                        AccountMonitor2.visitorLoginFailMonitor(visitorStatusResponse.code, visitorStatusResponse.message, "");
                    }
                }

                break;
            case LOADING:
                break;
            // A request error shows the certificate-date toast when the message matches
            // CertDateInvalidUtlis, and the generic network toast otherwise; both report -3000.
            case ERROR:
                if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }
                if (resource != null && CertDateInvalidUtlis.isCertDateInvalid(resource.message)) {
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                } else {
                    AccountErrorUtils.showNetworkErrorToast();
                }
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                AccountMonitor2.visitorLoginFailMonitor(-3000, resource.message, "login_error");
                break;
            default:
                break;
        }
    }

    /**
     * Moves the platforms named by the cloud "login_list" to the front of the cached sort list, in
     * cloud order; the others keep their order. Example: cache [A, B, C] with cloud types naming C
     * then A gives [C, A, B]. C moves from index 2 to 0, and then A is placed at index 1.
     */
    private void sortLoginPlatforms() {
        // load from cloud setting
        List<Integer> listFromCloud = (List<Integer>) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("login_list");
        List<String> list = new ArrayList<>();
        List<String> listFromCache = AccountConfig.bindStatusFlags.sort;

        // Cloud types whose names are not in the cache are ignored; with no cloud list or an empty
        // cache the order is unchanged.
        if (listFromCloud != null && listFromCache != null && listFromCache.size() > 0) {
            for (Integer integer : listFromCloud) {
                if (listFromCache.contains(AccountIconHelper.getPlatformNameByUserType(integer))) {
                    list.add(AccountIconHelper.getPlatformNameByUserType(integer.intValue()));
                }
            }
        }
        if (listFromCache != null && !listFromCache.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                if (listFromCache.contains(item)) {
                    // Each move removes the name at its current index and inserts it at position
                    // i, which pushes the entries between them one place back.
                    listFromCache.add(i, listFromCache.remove(listFromCache.indexOf(item)));
                }
            }
            // The cache list is reordered in place; this assignment writes the same list back.
            AccountConfig.bindStatusFlags.sort = listFromCache;
        }
    }

    /**
     * These static accessors let the anonymous listeners and callbacks above reach the fragment's
     * fields and private methods.
     */
    public static CheckBox getAgreeCheckBox(LoginMainFragment loginMainFragment) {
        return loginMainFragment.agreeCheckBox;
    }

    public static void invokeLoginClick(LoginMainFragment loginMainFragment, View v) {
        loginMainFragment.onLoginClick(v);
    }

    public static void openProtocolPageFrom(LoginMainFragment loginMainFragment, View v, ArrayList protocolOperations, int entry, int type) {
        loginMainFragment.openProtocolPage(v, protocolOperations, entry, type);
    }

    /**
     * Returns the value just set, not the previous one.
     */
    public static boolean setPendingProtocolClick(LoginMainFragment loginMainFragment, boolean pendingProtocolClick) {
        loginMainFragment.pendingProtocolClick = pendingProtocolClick;
        return pendingProtocolClick;
    }

    public static LoginMethodAdapter getLoginTypeAdapter(LoginMainFragment loginMainFragment) {
        return loginMainFragment.loginTypeAdapter;
    }

    public static List getLoginTypes(LoginMainFragment loginMainFragment) {
        return loginMainFragment.loginTypes;
    }

    public static TextView getProtocolTextView(LoginMainFragment loginMainFragment) {
        return loginMainFragment.protocolTextView;
    }

    public static int getUserProtocolCode(LoginMainFragment loginMainFragment) {
        return loginMainFragment.userProtocolCode;
    }

    public static int getBothProtocolCode(LoginMainFragment loginMainFragment) {
        return loginMainFragment.bothProtocolCode;
    }

    public static int getPrivacyPolicyCode(LoginMainFragment loginMainFragment) {
        return loginMainFragment.privacyPolicyCode;
    }

    public static int getUserAgreementCode(LoginMainFragment loginMainFragment) {
        return loginMainFragment.userAgreementCode;
    }

    public static LoginViewModel getLoginViewModel(LoginMainFragment loginMainFragment) {
        return loginMainFragment.loginViewModel;
    }

    /**
     * The raw Resource is passed to handleVisitorStatus, which treats it as a visitor status
     * result.
     */
    public static void dispatchVisitorStatus(LoginMainFragment loginMainFragment, Resource resource) {
        loginMainFragment.handleVisitorStatus(resource);
    }

    public static boolean isPendingProtocolClick(LoginMainFragment loginMainFragment) {
        return loginMainFragment.pendingProtocolClick;
    }

    /**
     * Called from the logout callback in onLoginClick once logout succeeds.
     */
    public static void observeVisitorStatusFrom(LoginMainFragment loginMainFragment, View v) {
        loginMainFragment.observeVisitorStatus(v);
    }

    /**
     * Called from the switch callback in handleAccountSwitch with the raw switch result.
     */
    public static void dispatchSwitchAccount(LoginMainFragment loginMainFragment, Resource resource) {
        loginMainFragment.handleSwitchAccountResult(resource);
    }

}
