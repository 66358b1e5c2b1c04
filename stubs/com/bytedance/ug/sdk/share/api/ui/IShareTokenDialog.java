// Stand-in for the UG share SDK's token dialog (com.bytedance.ug.sdk.share.api.ui): shows a share's
// token text; ShareTokenDialogWrapper hands it the callback its button and dismissal call.
package com.bytedance.ug.sdk.share.api.ui;

import gsdk.library.wrapper_share.ShareParams;

public interface IShareTokenDialog {
    void initTokenDialog(ShareParams params, ITokenDialogCallback callback);

    boolean isShowing();

    void show();

    void dismiss();

    interface ITokenDialogCallback {
        /** The user pressed the button; dismiss: the dialog is to close. */
        void onClick(boolean dismiss);

        void onDismiss();
    }
}
