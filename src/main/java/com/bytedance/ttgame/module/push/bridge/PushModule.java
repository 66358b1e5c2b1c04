/*
 * Exposes local notification scheduling to a bridge caller. Each scheduling method turns its
 * bridge parameters into either a plain interval or a Calendar. It looks up IPushService through
 * ServiceManager on every call and passes the time along with the identifier and a callback. That
 * callback turns the service's success or failure into a JSONObject and hands it back through the
 * call's GBridgeContext. The two remove methods only forward to the service and send nothing back,
 * and getBridgeTunnel reports the tunnel string given to the constructor.
 */
package com.bytedance.ttgame.module.push.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.push.api.ILocalPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * A BaseModule whose public methods marked with GBridgeMethod are reachable by their callName
 * values rather than their Java names.
 */
public class PushModule implements BaseModule {

    /**
     * Log tag shared by every SdkLog call in this class, including those made from the anonymous
     * callbacks.
     */
    public static final String TAG = "PushModule";

    /**
     * Set once by the constructor and returned as is by getBridgeTunnel; being public and
     * non-final, any later assignment changes what getBridgeTunnel reports.
     */
    public String mTunnel;
    /**
     * Application provider handed in at construction and kept beside the tunnel.
     */
    public IApplicationProvider mGameApplication;

    /**
     * Stores both arguments exactly as passed, with no null check, so a null tunnel is what
     * getBridgeTunnel later returns.
     */
    public PushModule(String tunnel, IApplicationProvider gameApplication) {
        mTunnel = tunnel;
        mGameApplication = gameApplication;
    }

    /**
     * Schedules a single notification timeInterval after the call; the unit and any range check
     * for timeInterval are left to IPushService. The method returns at once, and the caller hears
     * back only when the service calls onSuccess or onFail.
     */
    @GBridgeMethod(callName = "localPushCountdownOnce")
    public void localPushCountdownOnce(
            @GBridgeParam("title") String title,
            @GBridgeParam("body") String body,
            @GBridgeParam("timeInterval") long timeInterval,
            @GBridgeParam("identifier") String identifier,
            @GBridgeParam GBridgeContext bridgeContext
    ) {
        SdkLog.v(TAG, "localPushCountdownOnce");

        // The service is fetched fresh on each call rather than cached. The PushInfo is built from
        // two empty strings, the same as in every other scheduling method here.
        ServiceManager.get().getService(IPushService.class).addLocalNotification(
                title,
                body,
                timeInterval,
                identifier,
                new PushInfo("", ""),
                new ILocalPushCallback() {
                    // The identifier parameter here shadows the method's own identifier, so the
                    // value sent back is the one the service reports, not the one the caller
                    // requested.
                    @Override
                    public void onSuccess(@NotNull String identifier) {
                        SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                        JSONObject result = new JSONObject();
                        // A success result holds only the identifier key, while a failure result
                        // has no identifier key at all, so the caller can tell the two outcomes
                        // apart by which keys are present.
                        BaseModule.add(result, PushModule.KEY_IDENTIFIER, identifier);
                        bridgeContext.callBackResult(result);
                    }

                    // Every getter below is called on error, so the service must pass a non-null
                    // GSDKError; here error.toString() would already throw on null before any JSON
                    // is built.
                    @Override
                    public void onFail(GSDKError error) {
                        SdkLog.d(TAG, "onFail, error: " + error.toString());
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_CODE, error.getCode());
                        BaseModule.add(result, PushModule.KEY_MESSAGE, error.getMessage());
                        // These three keys are literal strings rather than class constants, and
                        // they must be kept in step by hand with the same literals in every other
                        // onFail in this class.
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());

                        bridgeContext.callBackResult(result);
                    }
                }
        );
    }

    /**
     * Schedules a single notification at an absolute local date and time; month is 1-based, as
     * people write it, and is shifted to Calendar's 0-based form below.
     */
    @GBridgeMethod(callName = "localPushTimingOnce")
    public void localPushTimingOnce(
            @GBridgeParam("title") String title,
            @GBridgeParam("body") String body,
            @GBridgeParam("year") int year,
            @GBridgeParam("month") int month,
            @GBridgeParam("day") int day,
            @GBridgeParam("hour") int hour,
            @GBridgeParam("minute") int minute,
            @GBridgeParam("second") int second,
            @GBridgeParam("identifier") String identifier,
            @GBridgeParam GBridgeContext bridgeContext
    ) {
        SdkLog.v(TAG, "localPushTimingOnce");
        // Starts from the current moment in the default time zone, so any field not set below
        // keeps its current value; MILLISECOND is one such field, so the target carries today's
        // milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months count from 0, so month=1 becomes Calendar.JANUARY (0). This Calendar
        // stays lenient, so out-of-range values roll over: month=1 with day=32 resolves to 1
        // February.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        // Passes the Calendar object itself rather than a millisecond value, so when the fields
        // resolve into a time depends on when the service reads it.
        ServiceManager.get().getService(IPushService.class).addLocalNotification(
                title,
                body,
                calendar,
                identifier,
                new PushInfo("", ""),
                new ILocalPushCallback() {
                    @Override
                    public void onSuccess(@NotNull String identifier) {
                        SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_IDENTIFIER, identifier);
                        bridgeContext.callBackResult(result);
                    }

                    @Override
                    public void onFail(GSDKError error) {
                        // Logs the error through string concatenation, which prints "null" instead
                        // of throwing; the getters on the next lines still need a non-null error.
                        SdkLog.d(TAG, "onFail, erroor: " + error);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_CODE, error.getCode());
                        BaseModule.add(result, PushModule.KEY_MESSAGE, error.getMessage());
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());
                        bridgeContext.callBackResult(result);
                    }
                }
        );
    }

    /**
     * Returns the tunnel string passed to the constructor, unchanged.
     */
    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Registers a repeating notification driven by timeInterval. How the first firing and each
     * repeat are spaced is decided by addRepeatLocalNotification, not here.
     */
    @GBridgeMethod(callName = "localPushCountdownRepeat")
    public void localPushCountdownRepeat(
            @GBridgeParam("title") String title,
            @GBridgeParam("body") String body,
            @GBridgeParam("timeInterval") long timeInterval,
            @GBridgeParam("identifier") String identifier,
            @GBridgeParam GBridgeContext bridgeContext
    ) {
        SdkLog.v(TAG, "localPushCountdownRepeat");
        ServiceManager.get().getService(IPushService.class).addRepeatLocalNotification(
                title,
                body,
                timeInterval,
                identifier,
                new PushInfo("", ""),
                new ILocalPushCallback() {
                    @Override
                    public void onSuccess(@NotNull String identifier) {
                        SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_IDENTIFIER, identifier);
                        bridgeContext.callBackResult(result);
                    }

                    @Override
                    public void onFail(GSDKError error) {
                        SdkLog.d(TAG, "onFail, error: " + error);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_CODE, error.getCode());
                        BaseModule.add(result, PushModule.KEY_MESSAGE, error.getMessage());
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());
                        bridgeContext.callBackResult(result);
                    }
                }
        );
    }

    /**
     * Registers a notification that repeats daily at hour:minute:second. Only those three fields
     * are set, so the date part stays today's.
     */
    @GBridgeMethod(callName = "localPushTimingRepeatDay")
    public void localPushTimingRepeatDay(
            @GBridgeParam("title") String title,
            @GBridgeParam("body") String body,
            @GBridgeParam("hour") int hour,
            @GBridgeParam("minute") int minute,
            @GBridgeParam("second") int second,
            @GBridgeParam("identifier") String identifier,
            @GBridgeParam GBridgeContext bridgeContext
    ) {
        SdkLog.v(TAG, "localPushTimingRepeatDay");
        // Year, month and day keep today's values, so with hour=8 at a time after 08:00 the
        // Calendar points to a time already past today; handling that case is left to the service.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        ServiceManager.get().getService(IPushService.class).addRepeatDayLocalNotification(
                title,
                body,
                calendar,
                identifier,
                new PushInfo("", ""),
                new ILocalPushCallback() {
                    @Override
                    public void onSuccess(@NotNull String identifier) {
                        SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_IDENTIFIER, identifier);
                        bridgeContext.callBackResult(result);
                    }

                    @Override
                    public void onFail(GSDKError error) {
                        SdkLog.d(TAG, "onFail, error: " + error);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_CODE, error.getCode());
                        BaseModule.add(result, PushModule.KEY_MESSAGE, error.getMessage());
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());
                        bridgeContext.callBackResult(result);
                    }
                }
        );
    }

    /**
     * Registers a weekly repeating notification. The weekday value goes straight into
     * Calendar.DAY_OF_WEEK without conversion, so callers must use Calendar's numbering, where
     * SUNDAY is 1 and SATURDAY is 7. For example, weekday=2 means Monday.
     */
    @GBridgeMethod(callName = "localPushTimingRepeatWeek")
    public void localPushTimingRepeatWeek(
            @GBridgeParam("title") String title,
            @GBridgeParam("body") String body,
            @GBridgeParam("weekday") int weekday,
            @GBridgeParam("hour") int hour,
            @GBridgeParam("minute") int minute,
            @GBridgeParam("second") int second,
            @GBridgeParam("identifier") String identifier,
            @GBridgeParam GBridgeContext bridgeContext
    ) {
        SdkLog.v(TAG, "localPushTimingRepeatWeek");
        Calendar calendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK alone moves the date within the current week, so the resolved date
        // can fall before today even when the time of day is later.
        calendar.set(Calendar.DAY_OF_WEEK, weekday);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        ServiceManager.get().getService(IPushService.class).addRepeatWeekLocalNotification(
                title,
                body,
                calendar,
                identifier,
                new PushInfo("", ""),
                new ILocalPushCallback() {
                    @Override
                    public void onSuccess(@NotNull String identifier) {
                        SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_IDENTIFIER, identifier);
                        bridgeContext.callBackResult(result);
                    }

                    @Override
                    public void onFail(GSDKError error) {
                        SdkLog.d(TAG, "onFail, error: " + error);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_CODE, error.getCode());
                        BaseModule.add(result, PushModule.KEY_MESSAGE, error.getMessage());
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());
                        bridgeContext.callBackResult(result);
                    }
                }
        );
    }

    /**
     * Registers a monthly repeating notification. It either fires on a fixed day of the month, or
     * on a given weekday of a given week in the month, as chosen by week.
     */
    @GBridgeMethod(callName = "localPushTimingRepeatMonth")
    public void localPushTimingRepeatMonth(
            @GBridgeParam("title") String title,
            @GBridgeParam("body") String body,
            @GBridgeParam("year") int year,
            @GBridgeParam("month") int month,
            @GBridgeParam("day") int day,
            @GBridgeParam("week") int week,
            @GBridgeParam("weekday") int weekday,
            @GBridgeParam("hour") int hour,
            @GBridgeParam("minute") int minute,
            @GBridgeParam("second") int second,
            @GBridgeParam("identifier") String identifier,
            @GBridgeParam GBridgeContext bridgeContext
    ) {
        SdkLog.v(TAG, "localPushTimingRepeatMonth");
        Calendar calendar = Calendar.getInstance();
        // With leniency off, out-of-range fields are not rolled over. Calendar throws
        // IllegalArgumentException wherever the time is next computed; for example, month=4 with
        // day=31 fails instead of becoming 1 May.
        calendar.setLenient(false);

        // A zero year means keep the current year, so year 0 itself can never be requested.
        if (year != 0)
            calendar.set(Calendar.YEAR, year);
        // A zero month likewise keeps the current month; any other value is 1-based and is shifted
        // to Calendar's 0-based month.
        if (month != 0)
            calendar.set(Calendar.MONTH, month - 1);

        // 1: repeat on a day of the month, 2: repeat on a weekday of a given week
        int repeatType;

        // week == 0 selects fixed-day mode and ignores weekday. For example, week=0 with day=15
        // gives the 15th and repeatType 1, while week=2 with weekday=6 gives Friday of the second
        // week and repeatType 2, with day ignored.
        if (week == 0) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            repeatType = 1;
        } else {
            // Valid WEEK_OF_MONTH values depend on the Calendar's locale-based first day of week
            // and minimal days. Since leniency is off, a week outside that range throws when the
            // time is computed.
            calendar.set(Calendar.WEEK_OF_MONTH, week);
            calendar.set(Calendar.DAY_OF_WEEK, weekday);
            repeatType = 2;
        }
        // The time of day is applied in both modes, after the date fields are fixed.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        // repeatType tells the service which of the date fields set above to follow, because the
        // Calendar alone does not record which mode set them.
        ServiceManager.get().getService(IPushService.class).addRepeatMonthLocalNotification(
                repeatType,
                title,
                body,
                calendar,
                identifier,
                new PushInfo("", ""),
                new ILocalPushCallback() {
                    @Override
                    public void onSuccess(@NotNull String identifier) {
                        SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_IDENTIFIER, identifier);
                        bridgeContext.callBackResult(result);
                    }

                    @Override
                    public void onFail(GSDKError error) {
                        SdkLog.d(TAG, "onFail, error: " + error);
                        JSONObject result = new JSONObject();
                        BaseModule.add(result, PushModule.KEY_CODE, error.getCode());
                        BaseModule.add(result, PushModule.KEY_MESSAGE, error.getMessage());
                        BaseModule.add(result, "extraErrorCode", error.getExtraErrorCode());
                        BaseModule.add(result, "extraErrorMessage", error.getExtraErrorMessage());
                        BaseModule.add(result, "additionalInfo", error.getAdditionalInfo());
                        bridgeContext.callBackResult(result);
                    }
                }
        );
    }

    /**
     * Forwards the identifier to the service and returns nothing. No GBridgeContext is taken, so
     * the caller never learns whether anything was removed.
     */
    @GBridgeMethod(callName = "localPushRemoveIdentifier")
    public void localPushRemoveIdentifier(@GBridgeParam("identifier") String identifier) {
        SdkLog.v(TAG, "localPushRemoveIdentifier");
        ServiceManager.get().getService(IPushService.class).removeLocalNotification(identifier);
    }

    /**
     * Asks the service to drop every local notification it holds, again with no result sent back
     * to the caller.
     */
    @GBridgeMethod(callName = "localPushRemoveAllIdentifier")
    public void localPushRemoveAllIdentifier() {
        SdkLog.v(TAG, "localPushRemoveAllIdentifier");
        ServiceManager.get().getService(IPushService.class).removeAllLocalNotification();
    }

    /**
     * Keys of the JSON results built in the callbacks; the bridge caller reads success and failure
     * by these names.
     */
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";

    /**
     * These match the GBridgeParam names, but the annotations above use their own string literals,
     * so renaming a constant here does not change the name under which any parameter is received.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_TIME_INTERVAL = "timeInterval";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";
    public static final String KEY_WEEKDAY = "weekday";
    public static final String KEY_WEEK = "week";
    public static final String KEY_HOUR = "hour";
    public static final String KEY_MINUTE = "minute";
    public static final String KEY_SECOND = "second";

}
