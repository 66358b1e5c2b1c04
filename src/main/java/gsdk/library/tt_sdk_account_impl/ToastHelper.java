package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

/** The switch flow's name for ToastUtils: the same toasts. */
public class ToastHelper extends ToastUtils {
}
