/*
 * Finishes an attachment upload after the server returns its result. A background task copies the
 * returned URLs onto the attachment, sends the converted message, then hands the result to the
 * wrapped callback. The three public fields must be set before either callback fires.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.MediaType;

import java.util.Map;

public class AttachmentUploadCallback implements Callback2<UploadResult> {

    public Attachment attachment;
    public ImMessage message;
    public Callback2 callback;

    @Override
    public void onSuccess(final UploadResult result) {
        TaskExecutor.execute(new BackgroundTask() {

            @Override
            public Object doInBackground() {
                return applyResult();
            }

            // The map from getExt must be non-null. Media types other than IMG and VIDEO get only
            // the remote URL. Sending happens before the result is returned to the task.
            public UploadResult applyResult() {
                attachment.setRemoteUrl(result.getRemoteUrl());
                Map<String, String> ext = attachment.getExt();
                if (result.getType() == MediaType.IMG) {
                    ext.put("s:file_ext_key_preview_url", result.getPreviewUrl());
                    ext.put("s:file_ext_key_thumb_url", result.getThumbUrl());
                } else if (result.getType() == MediaType.VIDEO) {
                    ext.put("s:file_ext_key_video_cover_url", result.getVideoCoverUrl());
                }
                MessageSender.send(MessageConverter.convert(message));
                return result;
            }
        }, new ResultCallback<UploadResult>() {

            @Override
            public void onResult(UploadResult uploadResult) {
                callback.onSuccess(uploadResult);
            }
        });
    }

    @Override
    public void onError(ApiError error) {
        this.callback.onError(error);
    }
}
