package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.base.BaseResponse;

/** An answer the SDK makes itself when a request reached no server (code and message set by the caller). */
public class ErrorResponse extends BaseResponse {
}
