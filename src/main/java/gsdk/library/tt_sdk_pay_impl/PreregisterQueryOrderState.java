/*
 * Handles the server's answer to an order query for a preregistered order. QueryOrderCallback
 * reports the query through its QueryOrderTask and deletes the locally stored query order when it
 * treats the result as final. It ends the flow through finishState and cancels queryHelper last,
 * so queryHelper must be set before any response arrives.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

/**
 * 预注册订单的查单状态，查询结束后删除本地订单。
 */
public abstract class PreregisterQueryOrderState extends BaseState {

	// 为释放查询上下文使用
	public OrderStateQueryTask queryHelper;
	public int retryLimit = 3;

	public PreregisterQueryOrderState(PayContext stateManager, AppExecutors workerHandler,
			PayStateFactory notifier, PayCallback2 callback) {
		super(stateManager, workerHandler, notifier, callback);
	}

	/**
	 * Needs the context from manager; without it, only a warning is logged and the stored order
	 * stays.
	 */
	private void removeLocalQueryOrder(){
		Context context = manager.getContext();
		if(context != null){
			OrderReporter.removeQueryOrder(context,order.getOrderId());
		}else{
			PayLogger.warn("{PipoPay}","PreregisterQueryOrderState: removeLocalQueryOrder"
					+ " of context is null");
		}
	}


	/**
	 * 不对订单进行上报，仅做本地订单删除
	 */
	public static void finishPreregisterQuery(PreregisterQueryOrderState state){
		// 删除本地订单
		state.removeLocalQueryOrder();
	}

	public class QueryOrderCallback implements ResponseCallback<OrderResult> {

		public QueryOrderTask outerCallback;

		public QueryOrderCallback(QueryOrderTask outerCallback) {
			super();
			this.outerCallback = outerCallback;
		}

		@Override
		public void onSuccess(OrderResult response) {
			// 查询成功后的回调
			outerCallback.onQueryFinished(true, response.getOrderState().ordinal(), null);

			order.markQueryFinished();

			// On success the local query order is always removed, whatever state the server
			// returned.
			finishPreregisterQuery(PreregisterQueryOrderState.this);
			// 需要通知且尚未通知时结束流程
			if (order.needNotify() && !order.isNotified()) {
				// Success is passed to the caller only when the order needs notifying and has not
				// been notified yet.
				finishState(new PayOutcome(0,
						0, "pay success in QueryOrderStateCallback."));
			}

			queryHelper.cancel();
		}

		@Override
		public void onFailure(PayOutcome error) {
			// 服务器返回查询请求失败结果的回调
			int retCode = -1;
			int detalRetCode = -1;
			// A null error leaves both codes at -1, which falls to the default branch.
			if (error != null) {
				retCode = error.getCode();
				detalRetCode = error.getDetailCode();
			}

			// 告诉用户支付失败
			finishState(error);

			// For code 204 the detail code is compared with OrderStatus ordinals. Failed, Closed
			// or Expired finishes the query and deletes the local order. Abandoned, SusPended or
			// Preorder also logs an invalid-order event first. Any other state reports nothing and
			// keeps the local order.
			switch (retCode) {
				case 204:
					if (detalRetCode == OrderStatus.Failed.ordinal()
							|| detalRetCode == OrderStatus.Closed.ordinal()
							|| detalRetCode == OrderStatus.Expired.ordinal()) {
						outerCallback.onQueryFinished(true, detalRetCode, error);
						// 删除本地订单
						finishPreregisterQuery(PreregisterQueryOrderState.this);

					} else if (detalRetCode == OrderStatus.Abandoned.ordinal()
							|| detalRetCode == OrderStatus.SusPended.ordinal()
							|| detalRetCode == OrderStatus.Preorder.ordinal()) {
						// 上报，并删除本地订单
						PayEventLogger.getInstance().reportRemoveInvalidOrder(order,
								error);

						outerCallback.onQueryFinished(true, detalRetCode, error);

						// 删除本地订单
						finishPreregisterQuery(PreregisterQueryOrderState.this);
					}
					break;
				// Any other code reports the query as not finished, with state -1, and keeps the
				// local order.
				default:
					outerCallback.onQueryFinished(false, -1, error);
					break;
			}

			// Cancelled on every failure path, after the callbacks.
			queryHelper.cancel();
		}

	}

}
