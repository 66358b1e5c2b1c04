/*
 * Measures the total Google payment flow and reports success, cancel or failure as monitor events
 * keyed by product id and order id. Call beginMonitorGooglePay first, then one of the three
 * outcome methods, each of which ends and resets the timing. Status values are 0 for success, 1
 * for failure and 2 for cancel. Events are sent both to yp.b and to the ISdkMonitorLogService from
 * ModuleManager.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import android.os.SystemClock;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import gsdk.library.wrapper_apm.yp;

import org.json.JSONObject;

/**
 * Google 支付总耗时与结果监控
 */
public class GooglePayMonitor extends BaseMonitor {
	public static final String SERVICE_GOOGLE_PAY_STATUS_ALL = "gsdk_google_pay_status_all";
	public static final String SERVICE_GOOGLE_PAY_STATUS_ERROR = "gsdk_google_pay_status_error";
	public String mProductId;
	public String mOrderId;

	/**
	 * Zero means no timing is in progress.
	 */
	public long mBeginGooglePayMills = 0L;

	public GooglePayMonitor(String productId, String orderId) {
		this.mProductId = productId;
		this.mOrderId = orderId;
	}

	public void beginMonitorGooglePay() {
		mBeginGooglePayMills = SystemClock.uptimeMillis();
	}

	/**
	 * Gives uptime since begin, or 0 when begin was not called. It then clears the start so the
	 * next measurement needs a new begin.
	 */
	public long endMonitorGooglePay() {
		long duration = 0L;
		if (mBeginGooglePayMills > 0) {
			duration = SystemClock.uptimeMillis() - mBeginGooglePayMills;
		}
		mBeginGooglePayMills = 0L;
		return duration;
	}

	public void monitorGooglePaySuccess() {
		long duration = endMonitorGooglePay();

		JSONObject category = new JSONObject();
		add(category, "status", 0);

		JSONObject metric = new JSONObject();
		add(metric, "duration", duration);

		JSONObject extra = new JSONObject();
		add(extra, "product_id", mProductId);
		add(extra, "order_id", mOrderId);

		JSONObject finalExtra = generateFinalExtra(extra);
		sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ALL, category, metric, finalExtra);
	}

	/**
	 * Status 2. The event goes only to the "all" service, with no duration metric.
	 */
	public void monitorGooglePayCancel() {

		endMonitorGooglePay();

		JSONObject category = new JSONObject();
		add(category, "status", 2);


		JSONObject extra = new JSONObject();
		add(extra, "product_id", mProductId);
		add(extra, "order_id", mOrderId);

		JSONObject finalExtra = generateFinalExtra(extra);
		sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ALL, category, null, finalExtra);

	}

	/**
	 * Sends the same category and extra to both the "all" and the "error" services; no duration
	 * metric is sent.
	 */
	public void monitorGooglePayFail(int errorCode, String errorMsg) {
		endMonitorGooglePay();

		JSONObject category = new JSONObject();
		add(category, "status", 1);
		add(category, "error_code", errorCode);

		JSONObject extra = new JSONObject();
		add(extra, "product_id", mProductId);
		add(extra, "order_id", mOrderId);
		add(extra, "error_code", errorCode);
		add(extra, "error_msg", errorMsg);

		JSONObject finalExtra = generateFinalExtra(extra);
		sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ALL, category, null, finalExtra);
		sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ERROR, category, null, finalExtra);
	}

	/**
	 * Each event is emitted twice: once through yp.b, then through the monitor log service.
	 */
	private void sendMonitorEvent(String serviceType,
			JSONObject category, JSONObject metric, JSONObject extra) {
		yp.b(serviceType, category, metric, extra);

        ISdkMonitorLogService monitorService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        monitorService.monitorEvent(serviceType, category, metric, extra);
	}
}
