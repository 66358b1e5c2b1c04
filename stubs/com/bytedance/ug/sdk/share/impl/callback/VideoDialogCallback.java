// Stand-in for the UG share SDK's video dialog listener type (com.bytedance.ug.sdk.share.impl.callback):
// ShareParams carries one; nothing in this build calls it.
package com.bytedance.ug.sdk.share.impl.callback;

public interface VideoDialogCallback {
}
