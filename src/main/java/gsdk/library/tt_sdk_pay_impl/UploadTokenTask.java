/*
 * Uploads a purchase token for a given order and user, retrying failed uploads with capped,
 * growing delays. execute stores the callback and calls uploadToken, which runs the beforeUpload
 * hook, checks the signed-in user and starts an UploadTokenApiImpl request. On success, the
 * listener tells the primary pay service and then the callback. On failure, it passes the outcome
 * to onRetry, which either posts a retry message to the main-thread handler or gives up.
 * Subclasses may override the empty hooks.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class UploadTokenTask extends AccountCheckTask {
    /**
     * With 8, up to 9 uploads run (retryCount 0 to 8). They are separated by waits of 1, 2, 3, 4,
     * 5, 5, 5 and 5 seconds, 30 in all, before the last failure ends the task.
     */
    public static final int DEFAULT_MAX_RETRY = 8;
    public String token;
    public String orderId;
    public int retryCount = 0;
    public TokenRequestBuilder tokenStore;
    public int maxRetryCount;
    public UploadTokenApiImpl currentTask;
    public ResponseCallback<ResponseEntity> callback;
    public UploadTokenTask.UploadTokenRetryHandler retryHandler;

    @Override
    public String getRequestName() {
        return "Upload token";
    }

    @Override
    public int getErrorCode() {
        return 205;
    }

    /**
     * Empty hooks for subclasses. onUploadSuccess runs before the callback on success, onFailure
     * runs on every failed attempt including retried ones, and beforeUpload runs at the start of
     * each attempt, before the user check.
     */
    public void onUploadSuccess() {
    }

    public void onFailure(PayOutcome outcome) {
    }

    public void beforeUpload() {
    }

    public UploadTokenTask(String token, String userId, String orderId, TokenRequestBuilder tokenStore) {
        super(userId);
        this.token = token;
        this.tokenStore = tokenStore;
        this.orderId = orderId;
        this.retryHandler = new UploadTokenTask.UploadTokenRetryHandler(this);
        this.maxRetryCount = DEFAULT_MAX_RETRY;
    }

    public ResponseCallback<ResponseEntity> listener = new ResponseCallback<ResponseEntity>() {
        @Override
        public void onSuccess(ResponseEntity responseEntity) {
            // The token is read from tokenStore, not from the token field, and the primary service
            // is told of it before the hook and the callback run.
            String token = UploadTokenTask.this.tokenStore.getToken();
            PayServiceImpl.getDefault().getPrimaryService().onTokenUploaded(token);
            onUploadSuccess();
            ResponseCallback callback = getCallback(UploadTokenTask.this);
            if (callback != null) {
                callback.onSuccess(responseEntity);
            }
        }

        @Override
        public void onFailure(PayOutcome outcome) {
            UploadTokenTask.this.onFailure(outcome);
            UploadTokenTask.onUploadFailed(UploadTokenTask.this, outcome);
        }
    };

    public void setCallback(ResponseCallback<ResponseEntity> callback) {
        PayLogger.info("{PipoPay}", "UploadTokenManager: start upload token");
        this.callback = callback;
        this.uploadToken();
    }

    public void execute(ResponseCallback<ResponseEntity> callback) {
        setCallback(callback);
    }

    /**
     * retryCount is reset so that a later execute gets the full number of attempts.
     */
    public void cancel() {
        this.callback = null;
        if (this.currentTask != null) {
            this.currentTask.detach();
            this.currentTask = null;
        }
        retryHandler.removeCallbacksAndMessages(null);
        this.retryCount = 0;
    }

    private void uploadToken() {
        if (this.currentTask != null) {
            this.currentTask.detach();
        }
        PayLogger.info("{PipoPay}", "UploadTokenManager: begin upload token, retry count:" + this.retryCount);
        this.beforeUpload();
        // Removing any pending retry message keeps at most one attempt scheduled.
        this.retryHandler.removeMessages(1);
        PayOutcome checkResult = this.checkUser();
        // A user mismatch goes straight to the callback. It is not retried, and
        // onTokenUploadFailed is not called.
        if (!checkResult.isSuccess()) {
            if (this.callback != null) {
                this.callback.onFailure(checkResult);
            }
        } else {
            this.currentTask = new UploadTokenApiImpl(this.token,
                    this.tokenStore,
                    this.orderId,
                    this.listener);
            this.currentTask.uploadToken();
        }
    }

    private void onRetry(PayOutcome outcome) {
        ResponseCallback<ResponseEntity> callback = this.callback;
        // Unlike the order query, the limit is checked only after a failure. On giving up, the
        // primary service gets the stored token and the callback gets the last failure outcome.
        if (this.retryCount >= this.maxRetryCount) {
            PayLogger.error("{PipoPay}", "UploadTokenManager: upload token retry count is to maxRetryCount.");
            String originToken = this.tokenStore.getToken();
            PayServiceImpl.getDefault().getPrimaryService().onTokenUploadFailed(originToken);
            if (callback != null) {
                callback.onFailure(outcome);
            }
        } else {
            // retryCount is raised first, so the first retry waits 1 second and every retry from
            // the fifth on waits 5.
            long delayTime = this.getRetryDelay(++this.retryCount);
            PayLogger.info("{PipoPay}", "UploadTokenManager: prepare delay " + delayTime + "s retry upload token.");
            this.retryHandler.sendEmptyMessageDelayed(1, delayTime * 1000L);
        }
    }

    private long getRetryDelay(int count) {
        return Math.min(Math.max(count, 1), 5);
    }

    private static void onUploadFailed(UploadTokenTask uploadTokenTask, PayOutcome outcome) {
        uploadTokenTask.onRetry(outcome);
    }

    private static ResponseCallback getCallback(UploadTokenTask uploadTokenTask) {
        return uploadTokenTask.callback;
    }

    private static void retryUpload(UploadTokenTask uploadTokenTask) {
        uploadTokenTask.uploadToken();
    }

    public static class UploadTokenRetryHandler extends Handler {
        public static final int MSG_RETRY = 1;
        public UploadTokenTask owner;

        public UploadTokenRetryHandler(UploadTokenTask owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RETRY:
                    UploadTokenTask.retryUpload(this.owner);
                    break;
            }
        }
    }

}
