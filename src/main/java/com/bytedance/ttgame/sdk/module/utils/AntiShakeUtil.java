/*
 * Debounces clicks with one process-wide timestamp shared by every caller.
 */
package com.bytedance.ttgame.sdk.module.utils;

public class AntiShakeUtil {
    public static long mLastClickTime;

    //500毫秒内按钮无效
    public final static int DEFAULT_DISTANCE_TIME = 500;

    /**
     * Every call resets the timestamp, so taps at 0, 300 and 900 ms return false, true and false.
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastClickTime;
        if(timeInterval < DEFAULT_DISTANCE_TIME){
            mLastClickTime = currentTime;
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

}
