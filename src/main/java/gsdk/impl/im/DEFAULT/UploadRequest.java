/*
 * Sends an UPLOAD_FILE command that describes a stored attachment, then turns the server's answer
 * into an UploadResult for the callback. The media type is instance state: execute sets it and
 * handleResponse copies it into the result. The answer for an instance therefore carries the type
 * of the attachment most recently passed to execute.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UploadFileRequestBody;
import com.bytedance.im.core.proto.UploadFileResponseBody;

/**
 * Tells the IM server of a file the uploader stored; the answer says where it can be had.
 */
public class UploadRequest extends ImRequest<UploadResult> {
    /**
     * Starts as OTHER, so a result built before any execute still has a type.
     */
    private MediaType type = MediaType.OTHER;

    public UploadRequest(Callback2<UploadResult> callback) {
        super(IMCMD.UPLOAD_FILE.value, callback);
    }

    public void execute(int domainId, Attachment attachment) {
        String fileType = attachment.getExt().get("s:file_ext_key_type");
        // Maps the ext's type marker to a media type. A missing marker, a null value or an unknown
        // marker all fall to OTHER.
        type = "file_ext_value_type_image".equals(fileType) ? MediaType.IMG
                : "file_ext_value_type_video".equals(fileType) ? MediaType.VIDEO
                : "file_ext_value_type_audio".equals(fileType) ? MediaType.AUDIO : MediaType.OTHER;
        sendRequest(new RequestBody.Builder().upload_file_body(new UploadFileRequestBody.Builder()
                .domain_id(domainId).uri(attachment.getUri()).vid(attachment.getVid())
                .cover_uri(attachment.getCoverUri()).file_type(fileType).build()).build(), 0);
    }

    @Override
    public void handleResponse(ImResponse response, Runnable next) {
        // A failed response, a missing body or a body without upload_file_body all end in
        // notifyFailure.
        UploadFileResponseBody body = response.isSuccess() && response.getResponse().body != null
                ? response.getResponse().body.upload_file_body : null;
        if (body == null) {
            notifyFailure(response);
        } else {
            // The URLs are copied as the server sent them, so any of them may be null.
            notifySuccess(new UploadResult(type, body.remote_url, body.preview_url, body.thumb_url, body.video_cover_url));
        }
    }
}
