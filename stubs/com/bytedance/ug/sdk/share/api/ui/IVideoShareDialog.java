// Stand-in for the UG share SDK's UI type com.bytedance.ug.sdk.share.api.ui.IVideoShareDialog: ShareParams carries
// one; nothing in this build calls it.
package com.bytedance.ug.sdk.share.api.ui;

public interface IVideoShareDialog {
}
