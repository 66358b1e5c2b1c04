/*
 * Retries consuming the purchase of an order that was not consumed. bindOrder skips preregister
 * orders and orders already notified. It ends the order through finishState if the user check
 * fails; otherwise it starts a ConsumeTask for event reporting and asks the consumer to consume
 * the purchase token. ExtraConsumeListener then removes the stored order on success, or reports
 * the failure and ends the flow with code 207.
 */
package gsdk.library.tt_sdk_pay_impl;

/**
 * 额外消耗订单的重试过程
 */
public class ExtraConsumeState extends BaseState {

	public GooglePayConsumer consumer;

	public ExtraConsumeState(PayContext stateManager,
			GooglePayConsumer consumer, AppExecutors workHandler,
			PayStateFactory notifier, PayCallback2 callback) {

		super(stateManager, workHandler, notifier, callback);
		this.consumer = consumer;
	}

	@Override
	public PayStateType getType() {
		return PayStateType.ExtraConsume;
	}

	@Override
	public void bindOrder(final PayRequest orderRequest) {
		super.bindOrder(orderRequest);

		// These early returns leave the order bound but start no consume and call no callback.
		if (orderRequest.isPreregister()) {
			return;
		}

		if (orderRequest.isNotified()) {
			return;
		}

		PayOutcome userIdErrRet = checkUserId();
		if (!userIdErrRet.isSuccess()) {

			finishState(userIdErrRet);
			return;
		}

		PurchaseInfo purchaseInfo = orderRequest.getPurchaseInfo();

		// With no consumer or no purchase info, nothing is consumed and the flow stays open.
		if (consumer != null && purchaseInfo != null) {
			PayLogger.info("{PipoPay}",
					"ExtraConsumeState : extra consume purchase product. productId:"
							+ orderRequest.getProductId());

			// 对此订单进行消耗前的行为上报
			ConsumeTask consumeTask = new ConsumeTask(orderRequest.getProductId(), orderRequest.getOrderId(),
					orderRequest.getPayType(), orderRequest.getRequest().getSkuType());
			consumeTask.start();

			consumer.consume(orderRequest.getRequest().getSkuType(),purchaseInfo.getPurchaseToken(),
					new ExtraConsumeListener(consumeTask));
		}

	}

	@Override
	public int getCode() {
		return 207;
	}

	/**
	 * An inner class, so it can read the enclosing state's order and consumer and call
	 * finishState.
	 */
	public class ExtraConsumeListener implements ConsumeFinishedListener {

		public ConsumeTask orderRequest; //consumeTask统计上报

		public ExtraConsumeListener(ConsumeTask orderRequest) {
			super();
			this.orderRequest = orderRequest;
		}

		@Override
		public void onConsumeFinished(ConsumeResult ret, PurchaseInfo purchase) {
			int retCode = ret.getResponseCode();
			// Response code 0 is success; any other code ends the order as a failure.
			if (retCode == 0) {
				PayLogger
						.info("{PipoPay}",
								"ExtraConsumeState: extra google consume product success, puchase:"
										+ purchase);
				// 去除数据库存储
				OrderReporter.removeOrder(consumer.getContext(), order.getOrderId());

				// 补单成功，修改订单记录
				order.markExtraConsumed();
				// 仅对补单成功的数据才做上报
				orderRequest.finish(true, null);

				// 需要通知且尚未通知时结束流程
				if (order.needNotify() && !order.isNotified()) {
					// Runs only when the order needs notifying and has not been notified;
					// otherwise the success reaches the caller silently.
					finishState(new PayOutcome(0,
							0, "extra pay success in ExtraConsumeFinishedListener."));
				}
			} else {

				// 补单仍然失败，上报后结束流程
				String errmsg = "ExtraConsumeState: extra google consume product fail, "
						+ ret.getMessage();
				PayLogger.info("{PipoPay}", errmsg);

				PayOutcome result = new PayOutcome(
						207, retCode,
						errmsg);

				// The task is finished before finishState, so the failure is reported before the
				// order is released.
				orderRequest.finish(false, result);
				finishState(result);

			}
		}

	}

}
