/*
 * Base for pay states. It holds the order bound by bindOrder, plus the context, executors, result
 * observer and callback given to the constructor, so bindOrder must run before finishState or
 * checkUserId. finishState marks the order finished, tells the order's state listener, logs the
 * end event, passes the completed outcome to the observer, and then releases the order from the
 * context. checkUserId can compare the order's user id with the current user before a state goes
 * on.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.text.TextUtils;

import com.bytedance.android.pipopay.PipoPay;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class BaseState implements PayStateMachine {

	public PayContext manager;
	public AppExecutors repository;
	public PayRequest order;
	public PayStateFactory observer;
	public PayCallback2 notifier;

	public BaseState(PayContext stateManager, AppExecutors workHandler,
			PayStateFactory notifier, PayCallback2 callback) {

		this.manager = stateManager;
		this.repository = workHandler;
		this.observer = notifier;
		this.notifier = callback;
	}

	@Override
	public void bindOrder(PayRequest orderRequest) {
		this.order = orderRequest;
	}

	/**
	 * Subclasses set this code as the first value of their failure outcomes, as checkUserId does.
	 */
	public abstract int getCode();

	
	/**结束订单
	 * 结束支付流程
	 * @param result 支付结果
	 */
	public final void finishState(PayOutcome result) {
		// 记录订单完成
		order.markFinished();
		// 通知用户支付结果
		notifyCallback(result);
		// 释放订单
		manager.releaseOrder(order);
	}

	
	/**
	 * 上报支付结束并通知支付结果
	 * @param result 支付结果
	 */
	private void notifyCallback(PayOutcome result) {

		// 结果中支付类型未知时使用订单的支付类型
		if(result.getPayType() == PayType.UNKNOWN){
			// Fills only an unknown pay type, so the state listener and the event log see the
			// order's type; the pay type is set again from the order before the observer gets it.
			result.setPayType(order.getPayType());
		}
		order.getStateListener().onStateFinished(result, this.getType());

		PayEventLogger.getInstance().reportPayEnd(order, result, getType());
		
		// Without an observer, the listener and the event log have still run but no result reaches
		// the caller; finishState still releases the order afterwards.
		if (observer == null) {
			PayLogger.warn("{PipoPay}",
					"BaseState: onFinishPayRequest, mPipoObserverWrapper is null, ignore to notify user.");
			return;
		}

		final OrderInfo request = order.getOrderInfo();

		PayLogger.info("{PipoPay}", "BaseState: notifyPayCallback. %s, %s", result, request);

		result.setRequest(order.getRequest());
		result.setPayType(order.getPayType());

		// Only a successful (code 0) PRE order drops its product from the pending list; a failure
		// keeps it pending.
		if(order.getPayType() == PayType.PRE && result.getCode() == 0){
			// 从单子列表中去除
			manager.removePendingOrder(order.getProductId());
		}

		observer.onPayResult(result, request);
	}

	
	/**
	 * 检查用户是否通过
	 * @return 校验结果
	 */
	public final PayOutcome checkUserId(){

		// With the check disabled, every order passes with code 0.
		if (PipoPay.getPipoPayService().getConfig().userIdCheckEnabled) {

			String currentId = PipoPay.getPipoPayService().getConfig().userIdProvider.getCurrentUserId();

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("doing", getType().toString());
				jsonObject.put("cur_user", currentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PipoPay.getPipoPayService().getConfig().eventMonitor.monitorEvent("account_service",
					jsonObject, null, null);

			// Fails when either id is empty or the two differ, e.g. order user "a" against current
			// "b" gives detail code 2001.
			if (TextUtils.isEmpty(order.getUserId())
					|| TextUtils.isEmpty(currentId)
					|| !TextUtils.equals(order.getUserId(), currentId)) {

				// 用户校验失败，不可以继续支付流程
				PayOutcome result = new PayOutcome(getCode(),
						2001,
						"failed because user id is invalid , request.userId is "
								+ order.getUserId() + " cur userId is " + currentId);

				return result;
			}

		}

		// 校验通过
		return new PayOutcome(0,
				0,"success");
	}

}
