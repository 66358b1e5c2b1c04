// Stands in for the RSDK plugin host's Wrapper: the developer info (the game's configuration
// keys, e.g. pid_prefix, r_sub_app_id, cyroza_url) and the debug and toast modes. The host sets
// them before it creates any plugin, since plugin constructors read the developer info at once.
package com.peltetra.framework;

import java.util.Hashtable;

public class Wrapper {
    private static Hashtable<String, String> developerInfo = new Hashtable<>();
    private static boolean debugMode;
    private static boolean toastMode;

    public static Hashtable<String, String> getDeveloperInfo() {
        return developerInfo;
    }

    /** Host side. */
    public static void setDeveloperInfo(Hashtable<String, String> info) {
        developerInfo = info;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** Host side. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getToastMode() {
        return toastMode;
    }

    /** Host side. */
    public static void setToastMode(boolean toast) {
        toastMode = toast;
    }
}
