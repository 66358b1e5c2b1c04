/*
 * Holds the user creation time in a process-wide static string, which stays empty until
 * FusionUserInfoDataManager.adapt sets it.
 */
package com.bytedance.ttgame.channel.account;

public class RocketSdkConfig {
    public static String userCreateTime = "";

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String time) {
        userCreateTime = time;
    }
}
