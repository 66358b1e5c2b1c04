/*
 * Log tag and thread-name tags; CoreThreadFactory turns each pool tag into a thread-name prefix
 * such as GSERIAL-.
 */
package com.bytedance.ttgame.core.scheduler;

public class SchedulerConstants {

    public static final String TAG = "GScheduler";

    public static final String DEFAULT_POOL_TAG = "DEFAULT";

    public static final String BACKGROUND_POOL_TAG = "BACKGROUND";

    public static final String SERIAL_POOL_TAG = "SERIAL";

    public static final String SCHEDULED_POOL_TAG = "SCHEDULED";
}
