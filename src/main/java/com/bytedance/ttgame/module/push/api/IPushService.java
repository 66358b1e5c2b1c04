package com.bytedance.ttgame.module.push.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Calendar;

/**
 * Remote push: the game registers callbacks that receive the push the user opened. Local
 * notifications: shown at a time the game sets, once or repeated, under an identifier (a new one
 * with the same identifier replaces the old one).
 */
public interface IPushService extends IModuleApi {
    /** The callback is told of every push notification the user clicks, from then on. */
    void addPushCallback(IPushCallback callback);

    /** Once, timeInterval seconds from now. */
    void addLocalNotification(String title, String body, long timeInterval, String identifier,
                              PushInfo pushInfo, ILocalPushCallback callback);

    /** Once, at the calendar's time. */
    void addLocalNotification(String title, String body, Calendar calendar, String identifier,
                              PushInfo pushInfo, ILocalPushCallback callback);

    /** Every timeInterval seconds, the first timeInterval seconds from now. */
    void addRepeatLocalNotification(String title, String body, long timeInterval, String identifier,
                                    PushInfo pushInfo, ILocalPushCallback callback);

    /** Every day at the calendar's time of day. */
    void addRepeatDayLocalNotification(String title, String body, Calendar calendar, String identifier,
                                       PushInfo pushInfo, ILocalPushCallback callback);

    /** Every week on the calendar's weekday and time of day. */
    void addRepeatWeekLocalNotification(String title, String body, Calendar calendar, String identifier,
                                        PushInfo pushInfo, ILocalPushCallback callback);

    /**
     * Every month at the calendar's time: repeatType 1 on its day of the month, 2 on its weekday of
     * its week of the month.
     */
    void addRepeatMonthLocalNotification(int repeatType, String title, String body, Calendar calendar,
                                         String identifier, PushInfo pushInfo, ILocalPushCallback callback);

    void removeLocalNotification(String identifier);

    void removeAllLocalNotification();
}
