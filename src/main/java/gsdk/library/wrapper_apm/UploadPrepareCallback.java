package gsdk.library.wrapper_apm;

/**
 * Called on the upload thread before the files are gathered, e.g. to flush log buffers.
 */
public interface UploadPrepareCallback {
    void onPrepare();
}
