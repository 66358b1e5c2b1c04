/*
 * Offers two right-to-left checks. isRTL reads the layout direction of a context's current
 * configuration. isRTLLanguage looks a language code up in a lazily created singleton's list,
 * which holds only "ar".
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RTLUtils {

    public List<String> rtlLanguages = new ArrayList<>();
    public static volatile RTLUtils sInstance;

    public RTLUtils() {
        initRtlLanguageList();
    }

    public static RTLUtils getInstance() {
        if (sInstance == null) {
            synchronized (RTLUtils.class) {
                if (sInstance == null) {
                    sInstance = new RTLUtils();
                }
            }
        }
        return sInstance;
    }

    public static boolean isRTL(Context pContext) {
        // Layout direction needs API 17, so on older devices or with a null context the answer is
        // false.
        if (pContext != null && Build.VERSION.SDK_INT >= 17) {
            return pContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    public boolean isRTLLanguage(String language) {
        if (!TextUtils.isEmpty(language) && rtlLanguages != null && !rtlLanguages.isEmpty()) {
            // This is an exact, case-sensitive match: "ar" gives true, while "ar-SA" or "AR" gives
            // false.
            return rtlLanguages.contains(language);
        } else {
            return false;
        }
    }

    private void initRtlLanguageList() {
        rtlLanguages.add("ar"); // 阿语
    }
}
