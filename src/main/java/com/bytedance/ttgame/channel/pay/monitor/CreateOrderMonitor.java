/*
 * Measures how long an order-creation request takes and reports its outcome as monitor events. A
 * caller first calls beginMonitorCreateOrder, then exactly one of monitorCreateOrderSuccess or
 * monitorCreateOrderFail. Each of these ends the timing and resets it. Every event goes to two
 * sinks: yp.b and the ISdkMonitorLogService obtained from ModuleManager. Its product id and SDK
 * open id are nested under an "extra" key.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import android.os.SystemClock;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import gsdk.library.wrapper_apm.yp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购下单请求耗时与结果监控
 */
public class CreateOrderMonitor {
	public static final String SERVICE_CREATE_ORDER_STATUS_ALL = "gsdk_union_create_order_status_all";
	public static final String SERVICE_CREATE_ORDER_STATUS_ERROR = "gsdk_union_create_order_status_error";

	/**
	 * Zero means timing has not started, or was already ended.
	 */
	public long mBeginCreateOrderMills = 0L;
	public String mProductId;
	public String mSdkOpenId;

	public CreateOrderMonitor(String productId, String sdkOpenId) {
		this.mProductId = productId;
		this.mSdkOpenId = sdkOpenId;
	}

	public void beginMonitorCreateOrder() {
		mBeginCreateOrderMills = SystemClock.uptimeMillis();
	}

	/**
	 * Returns the elapsed uptime since begin, or 0 if begin was never called. For example, begin
	 * at 5000 and end at 5320 gives 320. The start is reset, so a second end without a new begin
	 * returns 0.
	 */
	public long endMonitorCreateOrder() {
		long duration = 0L;
		if (mBeginCreateOrderMills > 0) {
			duration = SystemClock.uptimeMillis() - mBeginCreateOrderMills;
		}
		mBeginCreateOrderMills = 0L;
		return duration;
	}

	public void monitorCreateOrderSuccess() {
		long duration = endMonitorCreateOrder();

		JSONObject category = new JSONObject();
		// Status 0 marks success; monitorCreateOrderFail uses status 1.
		add(category, "status", 0);

		JSONObject metric = new JSONObject();
		add(metric, "duration", duration);

		JSONObject extra = new JSONObject();
		add(extra, "product_id", mProductId);
		add(extra, "sdk_open_id", mSdkOpenId);

		JSONObject finalExtra = generateFinalExtra(extra);
		sendMonitorEvent(SERVICE_CREATE_ORDER_STATUS_ALL, category, metric, finalExtra);
	}

	/**
	 * The duration is discarded, and no metric is sent. The same category and extra go first to
	 * the "all" service, then to the "error" service.
	 */
	public void monitorCreateOrderFail(int errorCode, String errorMsg) {
		endMonitorCreateOrder();

		JSONObject category = new JSONObject();
		add(category, "status", 1);
		add(category, "error_code", errorCode);

		JSONObject extra = new JSONObject();
		add(extra, "product_id", mProductId);
		add(extra, "sdk_open_id", mSdkOpenId);
		add(extra, "error_code", errorCode);
		add(extra, "error_msg", errorMsg);

		JSONObject finalExtra = generateFinalExtra(extra);
		sendMonitorEvent(SERVICE_CREATE_ORDER_STATUS_ALL, category, null, finalExtra);
		sendMonitorEvent(SERVICE_CREATE_ORDER_STATUS_ERROR, category, null, finalExtra);
	}

	private void sendMonitorEvent(String serviceType,
			JSONObject category, JSONObject metric, JSONObject extra) {
		yp.b(serviceType, category, metric, extra);
		ISdkMonitorLogService monitorService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        monitorService.monitorEvent(serviceType, category, metric, extra);
	}

	/**
	 * Swallows JSONException after printing it, so a failed put leaves the key absent. An int
	 * argument such as a status code widens to this long overload.
	 */
	public static void add(JSONObject object, String name, long value) {
		try {
			object.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void add(JSONObject marker, String name, String value) {
		try {
			marker.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the given object under the key "extra". A null argument gives an empty object.
	 */
	public static JSONObject generateFinalExtra(JSONObject extra) {
		JSONObject finalExtra = new JSONObject();
		if (extra != null) {
			try {
				finalExtra.put("extra", extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return finalExtra;
	}
}
