package com.bytedance.ttgame.framework.module.util;

import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

/** The framework's name for ToastUtils: the same toasts. */
public class CustomToast extends ToastUtils {
}
