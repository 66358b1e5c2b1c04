/*
 * Returns a new HttpURLConnection-backed client on each call.
 */
package com.cyroza.network;

public class PTNetworkClientFactory {

    public static PTNetworkClient newClient() {
        return new PTNetworkClientURLConnectionImpl();
    }
}
