// Stand-in for the UG share SDK's recognised-token dialog (com.bytedance.ug.sdk.share.api.ui): shows
// what a token copied from another user leads to; RecognizeTokenDialogWrapper hands it the callback.
package com.bytedance.ug.sdk.share.api.ui;

import gsdk.library.wrapper_share.BridgeRule;
import gsdk.library.wrapper_share.ShareDataModel;

public interface IRecognizeTokenDialog {
    void initTokenDialog(ShareDataModel model, ITokenDialogCallback callback);

    boolean isShowing();

    void show();

    void dismiss();

    interface ITokenDialogCallback {
        /** The user pressed a control of kind clickType; dismiss: the dialog is to close. */
        void onClick(boolean dismiss, BridgeRule clickType, ShareDataModel model);

        void onDismiss();
    }
}
