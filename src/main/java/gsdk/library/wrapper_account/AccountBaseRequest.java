/*
 * Subclasses supply the request through apiCall and override the hooks. start runs send and then
 * finish on a BackgroundTask, and send's verdict reaches finish through the responseOk field. The
 * running OkHttp call is kept so that cancel can abort it; the constructor registers the task with
 * the callback as its Cancelable. Any exception while sending, reading or inside a hook turns the
 * answer into a -1005 response with no JSON.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

import com.bytedance.ttgame.core.net.TTNetUtil;
import com.bytedance.ttnet.TTNetInit;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Runs one passport request off the main thread: the answer {"message": "success"|"error", "data":
 * {...}} goes to the task's hooks (success: parseResponse, handleSuccess, onResponseParsed; error:
 * handleResponse, handleFailure, onRequestPrepared; each hook hands on to the next by default),
 * then the task builds its result (buildResult, createResponse, parseResponse), reports the event
 * and the callback gets the result on the main thread. A request that does not reach the server
 * fails with -1005.
 */
public abstract class AccountBaseRequest<T extends ApiResponse2> implements Cancelable {
    /**
     * Used when the request fails outright, and also as the code of an error answer whose data
     * lacks error_code.
     */
    public static final int NETWORK_ERROR = -1005;

    public final Context context;
    public final ApiRequest apiCall;
    public final ApiCallback2<T> callback;
    /**
     * Set on the background thread and read by cancel from any thread. It is null until send
     * builds the call, so an earlier cancel does nothing.
     */
    private volatile Call call;

    public AccountBaseRequest(Context context, ApiRequest request, ApiCallback2<T> callback) {
        this.context = context;
        this.apiCall = request;
        this.callback = callback;
        if (callback != null) {
            callback.setCancelable(this);
        }
    }

    /** Sends the request; returns this task. */
    public AccountBaseRequest<T> start() {
        new BackgroundTask<T>() {
            @Override
            public T doInBackground() {
                return finish(send());
            }

            @Override
            public void onResult(T result) {
                // A null result, which the default hooks produce, means the callback is never
                // called.
                if (callback != null && result != null) {
                    callback.dispatchOnResponse(result);
                }
            }
        }.execute();
        return this;
    }

    private boolean responseOk;

    private ApiResponse3 send() {
        ApiResponse3 response;
        try {
            Request.Builder builder = new Request.Builder().url(TTNetUtil.addCommonParams(apiCall.url, true));
            // Any other method, including null, sends a GET because no body is attached.
            if ("POST".equals(apiCall.method)) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> parameter : apiCall.parameters.entrySet()) {
                    // Parameters with a null value are skipped rather than sent.
                    if (parameter.getValue() != null) {
                        form.add(parameter.getKey(), parameter.getValue());
                    }
                }
                builder.post(form.build());
            }
            call = TTNetInit.getClient().newCall(builder.build());
            try (Response http = call.execute()) {
                JSONObject json = new JSONObject(http.body().string());
                JSONObject data = json.optJSONObject("data");
                // Missing data is replaced by an empty object so the hooks always receive a
                // non-null one.
                if (data == null) {
                    data = new JSONObject();
                }
                // Only an exact "success" message counts; any other or absent message takes the
                // error path.
                responseOk = "success".equals(json.optString("message"));
                if (responseOk) {
                    response = new ApiResponse3(0, null, json);
                    parseResponse(data, json);
                } else {
                    // Example: data {"error_code": 1001, "description": "x"} gives code 1001 and
                    // message x; without error_code the code is -1005.
                    response = new ApiResponse3(data.optInt("error_code", NETWORK_ERROR), data.optString("description"), json);
                    handleResponse(data, json);
                }
            }
        } catch (Exception e) {
            // This also catches hook exceptions, so a subclass whose parse throws reports -1005
            // and loses the server's JSON.
            responseOk = false;
            response = new ApiResponse3(NETWORK_ERROR, null, null);
        }
        return response;
    }

    private T finish(ApiResponse3 response) {
        T result = buildResult(responseOk, response);
        // Detail fields come only from a real server answer; a failed send has null JSON and keeps
        // only what buildResult set.
        if (result != null && response.json != null) {
            result.logId = response.json.optString("log_id", null);
            JSONObject data = response.json.optJSONObject("data");
            // Only a failed result gets detail fields, falling back to its own error and errorMsg
            // when data lacks them.
            if (!result.success && data != null) {
                result.mDetailErrorCode = data.optInt("error_code", result.error);
                result.mDetailErrorMsg = data.optString("description", result.errorMsg);
            }
        }
        if (result != null) {
            onSendEvent(result);
        }
        return result;
    }

    // The hooks, under the names the tasks override.

    @SuppressWarnings("unchecked")
    public T buildResult(boolean success, ApiResponse3 response) {
        // The cast is unchecked, so an overriding hook must return an instance of T.
        return (T) createResponse(success, response);
    }

    public ApiResponse2 createResponse(boolean success, ApiResponse3 response) {
        return parseResponse(success, response);
    }

    public ApiResponse2 parseResponse(boolean success, ApiResponse3 response) {
        // End of the chain: it returns null unless overridden, so a task that overrides none of
        // the three build hooks delivers nothing.
        return null;
    }

    public void parseResponse(JSONObject data, JSONObject response) throws Exception {
        handleSuccess(data, response);
    }

    public void handleSuccess(JSONObject data, JSONObject response) throws Exception {
        onResponseParsed(data, response);
    }

    public void onResponseParsed(JSONObject data, JSONObject response) throws Exception {
    }

    public void handleResponse(JSONObject data, JSONObject response) {
        handleFailure(data, response);
    }

    public void handleFailure(JSONObject data, JSONObject response) {
        onRequestPrepared(data, response);
    }

    public void onRequestPrepared(JSONObject data, JSONObject response) {
    }

    public void onSendEvent(T result) {
    }

    @Override
    public void cancel() {
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
