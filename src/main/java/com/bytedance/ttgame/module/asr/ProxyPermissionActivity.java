/*
 * Runs a runtime permission request for a caller and reports the outcome back through a
 * ResultReceiver. onCreate reads the receiver and the permission names from the launching Intent,
 * sorts the request into permissionMode, and asks for the permissions with request code 10011.
 * onSaveInstanceState and the recreation branch of onCreate carry the receiver and the mode across
 * recreation. When the answer arrives, onRequestPermissionsResult sends a Bundle of per-permission
 * results to the receiver. Then, depending on the is_show_toast SDK setting, it either hands the
 * result to PermissionMediator with refusal messages chosen by permissionMode or finishes the
 * activity.
 */
package com.bytedance.ttgame.module.asr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.asr.impl.R;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class ProxyPermissionActivity extends Activity {

    /**
     * Receives the per-permission result Bundle; it comes from the Intent extra on first creation
     * and from saved state after recreation.
     */
    public ResultReceiver resultReceiver;
    /**
     * Selects the refusal messages: 0 for audio plus storage, 1 for audio only, 2 for storage
     * only; -1 means neither was requested, and the activity then just finishes after the result.
     */
    public int permissionMode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made only on first creation; after recreation the receiver and the mode
        // are read back from the saved state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            resultReceiver = intent.getParcelableExtra("result_receiver");
            String[] permissions = intent.getStringArrayExtra("permissions");
            if (permissions != null) {
                List<String> list = Arrays.asList(permissions);

                // The combined case is tested first so that audio plus storage gets mode 0 rather
                // than 1; e.g. {RECORD_AUDIO} alone gives 1, {WRITE_EXTERNAL_STORAGE} alone gives
                // 2, and any other list leaves -1.
                if(list.contains(Manifest.permission.RECORD_AUDIO) && list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionMode = 0;
                } else if(list.contains(Manifest.permission.RECORD_AUDIO)) {
                    permissionMode = 1;
                } else if(list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionMode = 2;
                }



            } else {
                // A missing extra is still requested, as an empty array, rather than skipped.
                permissions = new String[]{};
            }
            ActivityCompat.requestPermissions(this, permissions, 10011);
        } else {
            resultReceiver = savedInstanceState.getParcelable("result_receiver");
            permissionMode = savedInstanceState.getInt("permission_mode", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the receiver and the mode across recreation so the result can still be sent to the
        // caller.
        outState.putParcelable("result_receiver", resultReceiver);
        outState.putInt("permission_mode", permissionMode);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's own request code builds and sends the result, but the toast
        // handling below runs for any code.
        if (requestCode == 10011) {
            Bundle resultData = new Bundle();
            for (int i = 0; i < permissions.length; i++) {
                // Each Bundle value is keyed by permission name and is PERMISSION_GRANTED (0),
                // PERMISSION_DENIED (-1), or -2 when denied while
                // shouldShowRequestPermissionRationale is false; grantResults is rewritten in
                // place, so the same -2 also reaches PermissionMediator below.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // permission was NOT granted
                    // Check if the User marked permission as "Never ask again"
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // permission NEVER ASK permission.
                        grantResults[i] = -2;
                    }
                }
                resultData.putInt(permissions[i], grantResults[i]);
            }
            // The request code 10011 goes back as the result code.
            resultReceiver.send(requestCode, resultData);
        } else {
            Timber.tag("{gsdk_voice}").w("get onRequestPermissionsResult with wrong requestCode: %d; skipping..", requestCode);
        }


        // 获取此时的 sdkConfig 配置项
        boolean isShowToast = true;
        // is_show_toast counts as true both when the key is absent and when no main service is
        // registered.
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if(mainInternalService != null) {
            isShowToast = mainInternalService.getSdkConfig().rawConfig.optBoolean("is_show_toast", true);
        }

        if(isShowToast) {// 如果显示 toast
            if (permissionMode == 0) {
                PermissionMediator.dispatchPermissionResult(this, permissions, grantResults,
                        getApplicationContext().getString(R.string.gsdk_voice_file_refused),
                        getApplicationContext().getString(R.string.gsdk_voice_file_refused_permanent));
            } else if(permissionMode == 1) {
                PermissionMediator.dispatchPermissionResult(this, permissions, grantResults,
                        getApplicationContext().getString(R.string.gsdk_voice_refused),
                        getApplicationContext().getString(R.string.gsdk_voice_refused_permanent));
            } else if(permissionMode == 2) {
                PermissionMediator.dispatchPermissionResult(this, permissions, grantResults,
                        getApplicationContext().getString(R.string.gsdk_permission_file_refused),
                        getApplicationContext().getString(R.string.gsdk_permission_file_refused_permanent));
            } else {
                // Mode -1 has no messages to show, so the activity closes here.
                finish();
            }
        } else {
            // 如果不显示 toast
            finish();
        }
}
}
