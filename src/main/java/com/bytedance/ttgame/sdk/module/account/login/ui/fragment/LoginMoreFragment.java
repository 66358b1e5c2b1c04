/*
 * Shows a list of extra login methods and handles back and close. The list is built once in
 * onCreate from the configured sort order, from index 3 onward, and wrapped in a LoginMoreAdapter
 * that the view hands to a RecyclerView. A tap the adapter records as pending is replayed when the
 * activity-scoped LoginViewModel reports policy acceptance, and the pending state is then cleared
 * either way.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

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
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;

import gsdk.library.tt_sdk_account_impl.LoginPlatform;
import gsdk.library.tt_sdk_account_impl.LoginMoreAdapter;
import gsdk.library.tt_sdk_account_impl.LoginViewModel;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginMoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from a non-empty "source" argument, reported once in the show event, then reset to "" so
     * that a recreated view reports no source.
     */
    public String source;
    public ImageView backButton;
    public ImageView closeButton;
    public List<LoginPlatform> loginItems;
    public LoginMoreAdapter adapter;

    public LoginMoreFragment() {
        source = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("source"))){
            source = getArguments().getString("source");
        }
        // The items and adapter are built in onCreate, so they outlive view recreation and are
        // reused by each new RecyclerView.
        loginItems = buildLoginItems();
        adapter = new LoginMoreAdapter(loginItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_login_more, container, false);
        backButton = layoutView.findViewById(R.id.iv_back_btn);
        // For right-to-left languages the back icon is swapped; the null checks on the app context
        // and its resources guard the drawable lookup.
        if (RTLUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage()) &&
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null &&
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources() != null) {
            backButton.setImageDrawable(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getDrawable(R.drawable.icon_back_rtl));
            //更换回退图标
        }
        backButton.setOnClickListener( this);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("more_options");


        RecyclerView recyclerViewLogin = view.findViewById(R.id.rv_login_more);
        //列表滑动优化
        recyclerViewLogin.setHasFixedSize(true);
        recyclerViewLogin.setAdapter(adapter);
        recyclerViewLogin.setLayoutManager(new LinearLayoutManager(getActivity()));

        AccountEventReporter.sendLoginMoreClick(0);

        observeAcceptPolicy();

        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("more_options");
        AccountEventReporter.sendLoginShow(0,"more_options",source);
        // Cleared after reporting so that the source is sent only with the first show event.
        source = "";
    }

    /**
     * Only a sort list longer than 4 yields items. For example, a size of 6 gives the entries at
     * indexes 3, 4 and 5, and a size of 4 or less gives an empty list.
     */
    private List<LoginPlatform> buildLoginItems(){
        List<LoginPlatform> loginPlatformItems = new ArrayList<>();
        if(gsdk.library.tt_sdk_account_impl.AccountConfig.bindStatusFlags.sort!=null && gsdk.library.tt_sdk_account_impl.AccountConfig.bindStatusFlags.sort.size()> 4){
            loginPlatformItems = AccountIconHelper.getLoginTypes(gsdk.library.tt_sdk_account_impl.AccountConfig.bindStatusFlags.sort.subList(3,gsdk.library.tt_sdk_account_impl.AccountConfig.bindStatusFlags.sort.size()));
        }
        return loginPlatformItems;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back_btn){
            try{
                // findNavController throws when the view has no NavController; the exception is
                // swallowed, and the back event is still reported.
                Navigation.findNavController(v).navigateUp();
            }catch (Exception e){}
            AccountEventReporter.sendLoginShowClose("back","more_options");
        }else if(id == R.id.img_close){
            if(getActivity() !=null && !getActivity().isFinishing()){
                getActivity().finish();
            }
            AccountEventReporter.sendLoginShowClose("quit","more_options");
        }
    }

    /**
     * The view model comes from the activity scope, so acceptance posted from elsewhere in the
     * activity reaches this list. Without an activity, nothing is observed.
     */
    private void observeAcceptPolicy(){
        if (getActivity() == null){
            return;
        }
        ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getAcceptPolicyLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean acceptPolicy) {
                if (acceptPolicy){
                    // The tap is replayed only if the adapter marked it as needing authorization
                    // and recorded a real position; that position indexes loginItems, the same
                    // list the adapter holds.
                    if(adapter != null && adapter.isAuthClick() && adapter.getOnClickItem() != -1){
                        loginItems.get(adapter.getOnClickItem()).onClickAction(getView(),adapter.getItemCount());
                    }

                }
                // Reset whether or not the policy was accepted, so that a later acceptance cannot
                // replay an old tap.
                adapter.setAuthClick(false);
                adapter.setOnClickItem(-1);
            }
        });
    }

}
