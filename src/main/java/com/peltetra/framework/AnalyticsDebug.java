/*
 * Acts as an analytics plugin for debugging. Each analytics call is logged, and for several
 * standard event ids logEvent also shows a modal dialog describing the call. PTLog debug output is
 * gated by Wrapper.isDebugMode, while the dialogs are gated by Wrapper.getToastMode. The plugin id
 * comes from the DebugWrapper singleton, and the test methods at the end post toasts to the main
 * thread through PluginWrapper.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class AnalyticsDebug implements InterfaceAnalytics {

    /**
     * log
     */
    final public static String LOG_TAG = "AnalyticsDebug";
    /**
     * 上下文
     */
    public Context mContext = null;

    /**
     * The context serves both dialogs and toasts; it must be an Activity for logEvent's dialog to
     * appear.
     */
    public AnalyticsDebug(Context context) {
        LogD("AnalyticsDebug() invked!");
        this.mContext = context;
    }

    public void LogE(String msg, Exception e) {
        if (null == e) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg, e);
        }
    }

    public void LogD(String msg) {
        // Nothing is logged unless debug mode is on, while error logging through LogE is not
        // gated.
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }


    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion invoked");
        // SDK and plugin versions report the same fixed string.
        return "2.0.3";
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion invoked");
        return "2.0.3";
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId invoked!");
        // Delegates so that this plugin reports the same id as DebugWrapper.
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public void startSession() {
        LogD("startSession invoked!");
    }

    @Override
    public void stopSession() {
        LogD("stopSession invoked!");
    }

    @Override
    public void setSessionContinueMillis(int ms) {
        LogD("setSessionContinueMillis invoked!");
    }

    @Override
    public void setCaptureUncaughtException(boolean ignore) {
        LogD("setCaptureUncaughtException invoked!");
    }

    @Override
    public void logError(String errorId, String message) {
        LogD("logError(String errorId, String message) invoked!");
    }

    @Override
    public void logEvent(String eventId) {
        LogD("logEvent(String " + eventId + ") invoked!");
    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> events) {

        // An empty message means no dialog; ids outside the list below, and the two tutorial ids,
        // leave it empty.
        String msg = "";
        if ("completed_login".equals(eventId)) {
            msg = "调用登录统计接口，参数：" + events;
        } else if ("completed_registration".equals(eventId)) {
            msg = "调用注册统计接口，参数：" + events;
        } else if ("tutorial_step".equals(eventId)) {
            // Tutorial events go to RSDKChecker.showErrorMessage instead of the dialog below,
            // leaving msg empty.
            RSDKChecker.showErrorMessage("调用新手引导步数统计接口，参数：" + events);
        } else if ("completed_tutorial".equals(eventId)) {
            RSDKChecker.showErrorMessage("调用新手引导完成统计接口，参数：" + events);
        } else if ("completed_pay".equals(eventId)) {
            msg = "调用支付统计接口，参数：" + events;
        } else if ("user_update".equals(eventId)) {
            msg = "调用升级统计接口，参数：" + events;
        } else if ("custom".equals(eventId)) {
            String name = events.get("custom_event_name");
            String other = events.get("other");
            // For example, eventId "custom" with events {custom_event_name=lvl} produces the
            // message followed by "{custom_event_name=lvl}", taken from the Hashtable's toString.
            msg = "调用自定义统计接口，参数：" + events;
        }

        if (!msg.equals("") && Wrapper.getToastMode()) {
            try {
                final String showMsg = msg;

                Runnable showTipDialog = new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is built inside the Runnable because UI objects must be
                        // created and shown on the UI thread.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        alertDialog.setTitle("统计")
                                .setCancelable(false)
                                .setMessage(showMsg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    // The listener is empty because clicking the positive button
                                    // already dismisses the dialog, which back presses and outside
                                    // touches cannot cancel.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                };
                ((Activity) mContext).runOnUiThread(showTipDialog);
            } catch (Exception e) {
                // If mContext is not an Activity, the cast throws ClassCastException, which lands
                // here and is only printed.
                e.printStackTrace();
            }
        }
        // These lines run on the caller's thread, usually before the posted dialog appears.
        LogD("logEvent() invoked!");
        LogD("eventId = " + eventId);
        LogD("events = " + events.toString());
    }

    @Override
    public void logTimedEventBegin(String eventId) {
        LogD("logTimedEventBegin(String eventId) invoked!");
    }

    @Override
    public void logTimedEventEnd(String eventId) {
        LogD("logTimedEventEnd(String eventId) invoked!");
    }

    /**
     * 判断是否支持某些功能
     *
     * @param methodName
     * @return
     */
    public boolean isSupportFunction(String methodName) {
        LogD("isSupportFunction invoked");
        // Matches by name only among all public methods, inherited ones included; for example
        // "onPurchase" or "funcationTest" returns true, while a name with different casing returns
        // false.
        Method methods[] = AnalyticsDebug.class.getMethods();
        int len = methods.length;
        for (int i = 0; i < len; i++) {
            String name = methods[i].getName();

            if (name.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public void setAccount(JSONObject data) {
        // The argument string is built before LogD checks debug mode, so data must be non-null
        // even when debug logging is off; the same holds for the other tracking methods below.
        LogD("setAccount " + " " + data.toString() + "invoked!");
    }

    public void onChargeRequest(JSONObject data) {
        LogD("onChargeRequest " + " " + data.toString() + "invoked!");
    }

    public void onChargeOnlySuccess(JSONObject data) {
        LogD("onChargeOnlySuccess " + " " + data.toString() + "invoked!");
    }

    public void onChargeSuccess(String orderId) {
        LogD("onChargeSuccess(" + orderId.toString() + ")invoked!");
    }

    public void onChargeFail(JSONObject data) {
        LogD("onChargeFail(" + data.toString() + ")invoked!");
    }

    public void onPurchase(JSONObject data) {
        LogD("onPurchase(" + data.toString() + ")invoked!");
    }

    public void onUse(JSONObject data) {
        LogD("onUse(" + data.toString() + ")invoked!");
    }

    public void onReward(JSONObject data) {
        LogD("onReward(" + data.toString() + ")invoked!");
    }

    public void startLevel(JSONObject data) {
        LogD("startLevel(" + data.toString() + ")invoked!");
    }

    public void finishLevel(String levelId) {
        LogD("finishLevel(" + levelId.toString() + ")invoked!");
    }

    public void failLevel(JSONObject data) {
        LogD("failLevel(" + data.toString() + ")invoked!");
    }

    public void startTask(JSONObject data) {
        LogD("startTask(" + data.toString() + ")invoked!");
    }

    public void finishTask(String taskId) {
        LogD("finishTask(" + taskId.toString() + ")invoked!");
    }

    public void failTask(JSONObject data) {
        LogD("failTask(" + data.toString() + ")invoked!");
    }

    public void testCustomFunction(String jsonInfo) {
        // Like funcationTest, this goes through runOnMainThread, so it may be called from any
        // thread.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "调用自定义接口成功", Toast.LENGTH_SHORT).show();
            }
        });
        // Runs right after posting, so it is usually logged before the toast appears.
        LogD("调用自定义接口成功");

    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "funcationTest---Analytics", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns a fixed value, with no logging or other side effects.
     */
    public String funcationRetStringTest() {

        return "Analytics";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
