// Stand-in for the UG share SDK's share event listener (com.bytedance.ug.sdk.share.api.callback):
// the share's result, the moment before a third-party app opens, and the token dialog's events.
package com.bytedance.ug.sdk.share.api.callback;

import gsdk.library.wrapper_share.ImEnvironment;
import gsdk.library.wrapper_share.ShareParams;
import gsdk.library.wrapper_share.ShareResultDispatcher;
import gsdk.library.wrapper_share.ShareSource;
import gsdk.library.wrapper_share.TokenContentType;
import gsdk.library.wrapper_share.TokenEventType;

public interface ShareEventCallback {
    void onShareResultEvent(ShareResultDispatcher result);

    void onWillLaunchThirdAppEvent(ShareSource source);

    void onTokenDialogEvent(ImEnvironment environment, TokenEventType event, TokenContentType content, ShareParams params);
}
