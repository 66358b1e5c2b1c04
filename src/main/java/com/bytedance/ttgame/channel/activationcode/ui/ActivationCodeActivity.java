/*
 * A full-screen screen for entering an activation code. It initialises the account services and
 * builds the view model from parameters decoded from the "params" JSON extra. A completed code
 * from the input view goes to the view model for verification. The screen then reacts to the view
 * model's loading, message and close LiveData. The back and close buttons mark the view model as
 * cancelled, log the close and finish the screen. When the screen is finally destroyed, the
 * outcome is posted on EventBus as an SdkUserInfo.
 */
package com.bytedance.ttgame.channel.activationcode.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.dialog.ActivationCodeLog;
import com.bytedance.ttgame.channel.activationcode.ui.view.ActivationCodeInput;
import com.bytedance.ttgame.channel.activationcode.viewmodel.ActivationCodeViewModel;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountInternalApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivationCodeActivity extends I18nBaseActivity {
    public ActivationCodeViewModel viewModel;
    public ActivationCodeInput activationCodeInput;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_account);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The three account-service initialisations run on the application context before the view
        // model is fetched.
        ModuleManager.INSTANCE.getService(ITTAccountInternalApi.class).initSpManager(this.getApplicationContext());
        ModuleManager.INSTANCE.getService(ITTAccountInternalApi.class).initAuthService(this.getApplicationContext());
        ModuleManager.INSTANCE.getService(ITTAccountInternalApi.class).initPlatformDebug(this.getApplicationContext());

        viewModel = ViewModelProviders.of(this).get(ActivationCodeViewModel.class);
        // The parameters are decoded only on first creation. After recreation, the retained view
        // model already holds the map set earlier.
        if (savedInstanceState == null) {
            String params = getIntent().getStringExtra("params");
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> paramsMap;
            // A parse failure falls back to an empty map instead of aborting the screen.
            try {
                paramsMap = new Gson().fromJson(params, type);
            } catch (Exception e) {
                paramsMap = new HashMap<>();
            }
            viewModel.setParamsMap(paramsMap);
        }

        activationCodeInput = findViewById(R.id.msg_code_view);
        activationCodeInput.setOnCompleteListener(new ActivationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // The view model verifies the code each time the input reports a full code.
                viewModel.verifyActivationCode(content);
            }

            @Override
            public void invalidContent() {

            }
        });

        viewModel.getNeedLoad().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bLoading) {
                // A true value shows the loading indicator, and false dismisses it.
                if (bLoading) {
                    showLoading();
                } else {
                    dismissLoadingDialog();
                }
            }
        });

        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Each message empties the input so the user types the code again. The message
                // appears as a short toast in the middle of the screen.
                activationCodeInput.clearContent();
                Toast toast = Toast.makeText(ActivationCodeActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        viewModel.getCloseEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bClose) {
                // Any posted value closes the screen, whether true or false.
                finish();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(v -> {
            // The cancel flag is set before finish, so the view model state is recorded before
            // onDestroy posts its result.
            viewModel.setCancel(true);
            ActivationCodeLog.sendLoginShowClose("back", "activation_code");
            finish();
        });

        findViewById(R.id.img_close).setOnClickListener(v -> {
            viewModel.setCancel(true);
            ActivationCodeLog.sendLoginShowClose("quit", "activation_code");
            finish();
        });

        // The view is logged as shown, with the source read from the config service. The source is
        // then reset to an empty string so a later showing does not reuse it.
        ActivationCodeLog.showActivationCodeView();
        ActivationCodeLog.sendLoginShow("activation_code", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSourceToActivation());
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("");
    }

    @Override
    public void onDestroy() {
        // Exactly one SdkUserInfo is posted when the screen goes: the view model's result when its
        // code is 0, otherwise the -105050 cancellation. Recreation on a configuration change posts
        // none, as the screen stays and its view model keeps the verification going.
        SdkUserInfo info = viewModel.getSdkUserInfo();
        // A missing result and a non-zero result are handled the same way: both become the
        // cancellation result.
        if (info == null || info.getCode() != 0) {
            info = new SdkUserInfo();
            info.setCode(-105050);
            info.setMessage("Activation code verification is cancelled");
        }
        if (!isChangingConfigurations()) {
            EventBus.getDefault().post(info);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the screen, and the system back close is logged afterwards.
        ActivationCodeLog.sendLoginShowClose("android_system_back", "activation_code");
    }

    @Override
    public String provideScreenOrientation() {
        // The orientation comes from the SDK config, or an empty string when there is no config.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        }
        return "";
    }

    @Override
    public Context changeContextLocale(Context base) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(base);
    }


}
