/*
 * Carries the reason an IM request failed as one immutable value: a code that callers branch on,
 * the server's status and message, a check code and message, and the server's log id. The from
 * factory builds it from an ImResponse and picks the code by how far the response got. The getters
 * feed the converters that build the API's error models.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.Response;

/**
 * Why an IM request failed: the client's own code (not sent, timed out) or the server's status
 * with its message.
 */
public class ApiError {
    public static final int NOT_CONNECTED = -1017;
    public static final int TIMEOUT = -3001;
    public static final int UNKNOWN = -9999;

    private final int code;
    private final int status;
    private final String statusMsg;
    private final long checkCode;
    private final String checkMsg;
    private final String logId;

    public ApiError(int code, int status, String statusMsg, long checkCode, String checkMsg, String logId) {
        this.code = code;
        this.status = status;
        this.statusMsg = statusMsg;
        this.checkCode = checkCode;
        this.checkMsg = checkMsg;
        this.logId = logId;
    }

    /**
     * A null response gives UNKNOWN. A response without a proto answer keeps its own error code.
     * Otherwise the status becomes the code unless it is 0 or absent: status_code 5 gives code 5
     * and status 5, while a null status_code gives code UNKNOWN and status 0. The check fields
     * stay 0 and null on every path.
     */
    public static ApiError from(ImResponse response) {
        if (response == null) {
            return new ApiError(UNKNOWN, 0, null, 0, null, null);
        }
        Response answer = response.getResponse();
        if (answer == null) {
            return new ApiError(response.getErrorCode(), 0, null, 0, null, null);
        }
        int status = answer.status_code == null ? 0 : answer.status_code;
        return new ApiError(status == 0 ? UNKNOWN : status, status, answer.error_desc, 0, null, answer.log_id);
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public long getCheckCode() {
        return checkCode;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getLogId() {
        return logId;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", status=" + status + ", statusMsg=" + statusMsg + '}';
    }
}
