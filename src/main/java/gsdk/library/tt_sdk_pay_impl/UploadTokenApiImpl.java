/*
 * Sends a purchase token to the payment server and reports the answer through a ResponseCallback.
 * uploadToken builds form parameters from the TokenRequestBuilder: a timestamp, the merchant id, a
 * method name chosen by whether the product is a subscription, and the token JSON as biz_content.
 * sendUploadRequest logs these parameters, picks the subscription or receipt-check URL for the api
 * key, and posts them through PayNetwork. A RequestEventTracker made in the constructor records
 * the start and the success or failure of the request. detach clears the callback so later results
 * are dropped.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建上传token的网络请求参数，并发出请求。
 */
public class UploadTokenApiImpl implements UploadTokenApi {

	/**
	 * A static flag shared by all instances. When set, each upload fails at once with an outcome
	 * that carries only a message, sends nothing and skips the tracker.
	 */
	public static boolean simulateError = false;

	public String merchantId;
	public gsdk.library.tt_sdk_pay_impl.TokenRequestBuilder tokenInfo;
	public ResponseCallback<ResponseEntity> callback;
	public String apiKey;

	/**
	 * Stays null when tokenInfo is null; uploadToken returns before using it in that case.
	 */
	public RequestEventTracker tokenRequest;

	public UploadTokenApiImpl(String merchantId, gsdk.library.tt_sdk_pay_impl.TokenRequestBuilder tokenInfo,
			String apiKey, ResponseCallback<ResponseEntity> callback) {
		this.merchantId = merchantId;
		this.tokenInfo = tokenInfo;
		this.callback = callback;
		this.apiKey = apiKey;
		// tokenInfo 为空时由 uploadToken 回调错误
		if (tokenInfo != null) {
			tokenRequest = new RequestEventTracker("upload_token", tokenInfo.getProductId(), tokenInfo.getOrderId());
		}
	}

	// 上传token流程
	@Override
	public void uploadToken() {
		if (tokenInfo == null) {
			final String message = "upload token failed because tokeninfo is empty.";
			if (callback != null) {
				// Code 205 with detail 2051 marks missing token info; with no callback the call
				// ends silently.
				callback.onFailure(new PayOutcome(205, 2051, message));
			}
			return;
		}

		JSONObject jsonObject = null;
		try {
			// token信息以json形式提交
			jsonObject = tokenInfo.toJson();
			// 如果是订阅商品，里面放一份商户号备份
			if (tokenInfo.isSubscription()) {
				// Only subscription tokens also carry the merchant id inside the JSON.
				jsonObject.put("MerchantID", merchantId);
			}
		} catch (JSONException e) {
			// After a JSON error the request still goes out: without biz_content if toJson failed,
			// or without MerchantID if only the put failed.
			PayLogger.info("{PipoPay}", "UploadTokenApiImpl: mTokenInfo.toJsonString error:" + e.getLocalizedMessage());
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("timestamp", RequestCallback.currentTimestamp());
		map.put("merchant_id", merchantId);
		// The method name and the URL chosen in sendUploadRequest both follow isSubscription, so
		// they stay matched.
		map.put("method", tokenInfo.isSubscription() ? "pipo.subscription.uploadToken" : "pipo.receipt.check");
		if (jsonObject != null) {
			map.put("biz_content", jsonObject.toString());
		}

		sendUploadRequest(map, tokenInfo.isSubscription());
	}

	private void sendUploadRequest(final Map<String, String> map, final boolean isSubscribe) {

		StringBuilder builder = new StringBuilder();
		builder.append("UploadTokenApiImpl: upload token param is:");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.append(entry.getKey());
			builder.append(" : ");
			builder.append(entry.getValue());
			builder.append("\n");
		}

		PayLogger.info("{PipoPay}", builder.toString());

		// 根据是否订阅选择服务器地址
		String url;
		if (isSubscribe) {
			url = UploadTokenApi.getSubscriptionUploadUrl(apiKey);
		} else {
			url = UploadTokenApi.getReceiptCheckUrl(apiKey);
		}

		// The flag is checked before tokenRequest.start, so simulated errors are never tracked.
		if (simulateError) {
			PayOutcome result = new PayOutcome();
			result.setMessage("simulate up token error,return without any operation ");
			callback.onFailure(result);
			return;
		}
		// 记录网络请求开始
		tokenRequest.start();
		PayNetwork.fetchWithParams(url, map, new HttpCallback() {
			@Override
			public void onResponse(String response) {
				ResponseEntity responseEntity;
				try {
					// A parse error and a missing or unsuccessful entity both end with code 205
					// and detail 2021, including the server message when there is one.
					responseEntity = JsonUtils.fromJson(response,
							ResponseEntity.class);
				} catch (Throwable e) {
					String message = "UploadTokenApiImpl: upload token service response failed, message is: " + e.getLocalizedMessage();
					PayLogger.error("{PipoPay}", message);
					// 记录网络请求结束
					handleFailure(new PayOutcome(205, 2021, message));
					return;
				}

				if (responseEntity == null || !responseEntity.isSuccess()) {
					String message = "UploadTokenApiImpl: upload token service response failed, message is: "
							+ ((responseEntity == null) ? "" : responseEntity.message);
					PayLogger.error("{PipoPay}", message);
					handleFailure(new PayOutcome(205, 2021, message));
					return;
				}
				PayLogger.info("{PipoPay}", "UploadTokenApiImpl: upload token service response success.");
				// 记录网络请求结束
				tokenRequest.finish(true, null);
				// The callback is read when the response arrives, so after detach the result is
				// dropped, though the tracker still records it.
				if (callback != null) {
					callback.onSuccess(responseEntity);
				}
			}

			@Override
			public void onFailure(PayOutcome error) {
				if (error == null) {
					// Every network failure is reported with code 205. The error's other fields
					// are kept, or a new outcome is made when none was given.
					error = new PayOutcome().withCode(205).setMessage("network error but pipoResult is null");
				} else {
					error.setCode(205);
				}
				handleFailure(error);
			}

			// Common end for failures: the tracker result is recorded first, then the callback is
			// told if it is still attached.
			private void handleFailure(PayOutcome error) {
				tokenRequest.finish(false, error);
				// 调用回调
				if (callback != null) {
					callback.onFailure(error);
				}

			}

		});
	}

	@Override
	public void detach() {
		// Only the callback is dropped; a request already sent still runs and records its tracker
		// result.
		this.callback = null;
	}

}
