package gsdk.impl.im.DEFAULT;

/**
 * Told how the uploads of attachments go. ImUploadManager reports onProgress, onFinished (stored),
 * onCompleted (the server gave its URL), onFailure (not stored) and onStatus (no URL); they reach
 * the listener's onUploadSuccess, onGetUrlSuccess, onUploadFail and onGetUrlFail.
 */
public interface UploadListener {
    default void onProgress(UploadTask task) {
    }

    default void onUploadSuccess(UploadTask task, boolean last) {
    }

    default void onGetUrlSuccess(UploadTask task, boolean last) {
    }

    default void onUploadFail(UploadEvent event, boolean last) {
    }

    default void onGetUrlFail(UploadEvent event, boolean last) {
    }

    default void onFinished(UploadTask task, boolean last) {
        onUploadSuccess(task, last);
    }

    default void onCompleted(UploadTask task, boolean last) {
        onGetUrlSuccess(task, last);
    }

    default void onFailure(UploadEvent event, boolean last) {
        onUploadFail(event, last);
    }

    default void onStatus(UploadEvent event, boolean last) {
        onGetUrlFail(event, last);
    }
}
