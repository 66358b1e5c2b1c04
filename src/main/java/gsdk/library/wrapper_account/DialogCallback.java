package gsdk.library.wrapper_account;

/** What the verify page may ask of its dialog. */
public interface DialogCallback {
    void onSetDialogSize(int width, int height);
}
