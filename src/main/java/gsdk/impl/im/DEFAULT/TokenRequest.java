package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UploadTokenRequestBody;
import com.bytedance.im.core.proto.UploadTokenResponseBody;

/**
 * A request for a token: a new IM token for a user (what the session's bridge refreshes), or
 * the upload token of the attachments (execute).
 */
public class TokenRequest extends ImRequest<UploadTokenInfo> {
    public long uid;

    public TokenRequest(long uid) {
        super(IMCMD.GET_UPLOAD_TOKEN.value);
        this.uid = uid;
    }

    public TokenRequest(Callback2<UploadTokenInfo> callback) {
        super(IMCMD.GET_UPLOAD_TOKEN.value, callback);
    }

    public void execute(int domainId) {
        sendRequest(new RequestBody.Builder().upload_token_body(
                new UploadTokenRequestBody.Builder().domain_id(domainId).build()).build(), 0);
    }

    @Override
    public void handleResponse(ImResponse response, Runnable next) {
        UploadTokenResponseBody body = response.isSuccess() && response.getResponse().body != null
                ? response.getResponse().body.upload_token_body : null;
        if (body == null) {
            notifyFailure(response);
        } else {
            notifySuccess(new UploadTokenInfo(body.upload_domains, body.authorization, body.user_key));
        }
    }
}
