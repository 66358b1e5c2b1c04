package gsdk.library.tt_sdk_account_impl;

/** A tip dialog's two buttons. */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
