/*
 * Reads and writes restore-order options stored in the restore-order JSON config of the online
 * settings. It falls back to fixed defaults when the config or a key is missing. Each call fetches
 * the settings again through SettingsProvider with the stored context.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

import com.bytedance.android.pipopay.impl.setttings.PipoLocalSettings;
import com.bytedance.android.pipopay.impl.setttings.PipoOnlineSettings;

import gsdk.library.wrapper_push.SettingsProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreSettingsImpl implements RestoreSettings {
	public List<String> pendingKeys;

	public Context context;

	public RestoreSettingsImpl(Context context) {
		this.context = context;
	}

	@Override
	public PipoLocalSettings getLocalSettings() {
		PipoLocalSettings localSettings = SettingsProvider.obtain(context, PipoLocalSettings.class);
		return localSettings;
	}

	@Override
	public PipoOnlineSettings getOnlineSettings() {
		PipoOnlineSettings onlineSettings = SettingsProvider.obtain(context, PipoOnlineSettings.class);
		return onlineSettings;
	}

	@Override
	public void setUseNewRestoreOrder(boolean use) {
		// Starts from the existing config so its other keys are kept; a missing config becomes a
		// new object holding only this flag.
		JSONObject jsonObject = getOnlineSettings().getRestoreOrderConfig();
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		try {
			jsonObject.put("use_new_restore_order", use);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The changed object is written back, because the change is only kept through
		// setRestoreOrderConfig.
		getOnlineSettings().setRestoreOrderConfig(jsonObject);
	}

	@Override
	public boolean useNewRestoreOrder() {
		JSONObject jsonObject = getOnlineSettings().getRestoreOrderConfig();
		if (jsonObject != null) {
			// The new restore flow is on by default, both with no config and with no key.
			return jsonObject.optBoolean("use_new_restore_order", true);
		}
		return true;
	}

	@Override
	public long getRestoreStartDelay() {
		JSONObject jsonObject = getOnlineSettings().getRestoreOrderConfig();
		if (jsonObject != null) {
			// Defaults to 2000 ms before the restore task starts.
			return jsonObject.optLong("try_to_start_restore_task_delay", 2000L);
		}
		return 2000L;

	}

	@Override
	public long getMaxRestoreOrderTime() {
		JSONObject jsonObject = getOnlineSettings().getRestoreOrderConfig();
		if (jsonObject != null) {
			// Defaults to 259200000 ms, which is 3 days.
			return jsonObject.optLong("max_restore_order_time", 259200000L);
		}
		return 259200000L;

	}

	@Override
	public long getRestoreRetryDelay() {
		JSONObject jsonObject = getOnlineSettings().getRestoreOrderConfig();
		if (jsonObject != null) {
			// Reads the same key as getRestoreStartDelay but defaults to 5000 ms, so a stored
			// value sets both delays.
			return jsonObject.optLong("try_to_start_restore_task_delay", 5000L);
		}
		return 5000L;

	}

}
