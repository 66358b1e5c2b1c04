package com.cyroza.network;

import com.cyroza.engine.PTRunConfig;

/**
 * The report server's base URL, taken from the run config. Empty when the config names none, so
 * request URLs are bare paths and every send fails without leaving the device.
 */
public class NetworkUtil {

    public static volatile String hostAddress = "";

    public static void setHostAddress(PTRunConfig config) {
        String host = config.getHostAddress();
        if (host == null) {
            host = "";
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        hostAddress = host;
    }

    public static String getHostAddress() {
        return hostAddress;
    }
}
