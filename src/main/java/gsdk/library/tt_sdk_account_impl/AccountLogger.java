/*
 * Routes log messages through Timber under a caller tag or the shared default, and shows toasts
 * through ToastUtils. init must store a context before toast can show anything, because toast
 * hands that static context to t, which returns silently on a null context or an empty message.
 * onSuccess and onError report authorization results twice: as a toast and as a log line under the
 * AuthorizeFramework tag.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import timber.log.Timber;

public class AccountLogger {

    /**
     * Set only by init and null until then, so toast, onSuccess and onError show no toast before
     * init has run.
     */
    public static Context appContext;

    //default tag
    public final static String DEFAULT_TAG = "account-platform";


    public static void init(Context appContext) {
        AccountLogger.appContext = appContext;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    /**
     * A null tag falls back to DEFAULT_TAG, and every tagged overload in this class keeps the same
     * rule.
     */
    public static void d(String tag, String msg) {
        Timber.tag(tag == null ? DEFAULT_TAG : tag).d(msg);
    }

    /** msg is a format string for args, as String.format reads it. */
    public static void d(String tag, String msg, Object... args) {
        Timber.tag(tag == null ? DEFAULT_TAG : tag).d(msg, args);
    }

    public static void w(String tag, String msg) {
        Timber.tag(tag == null ? DEFAULT_TAG : tag).w(msg);
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        Timber.tag(tag == null ? DEFAULT_TAG : tag).e(msg);
    }


    /**
     * 弹toast
     */
    public static void t(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        t(context, msg);
    }

    /**
     * 弹toast
     */
    public static void toast(String msg) {
        t(appContext, msg);
    }

    /**
     * 授权埋点
     */
    public static void logAuthorize(String msg) {
        Timber.tag("AuthorizeFramework").d(msg);
    }

    /**
     * Flattens the bundle into key=value pairs in keySet order, keeping a trailing comma; for
     * example {code=1} becomes "code=1,". A null bundle throws at keySet.
     */
    public static void onSuccess(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        for (String key : bundle.keySet()) {
            builder.append(key + "=" + bundle.get(key) + ",");
        }
        toast(builder.toString());
        logAuthorize(builder.toString());
    }

    public static void onError(String error) {
        toast("error " + error);
        logAuthorize(error);
    }
}
