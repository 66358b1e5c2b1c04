package com.cyroza.network;

/**
 * Sends a request on the calling thread and answers the listener before returning.
 */
public interface PTNetworkClient {

    void post(PTRequest request, PTRequestCallBackListener listener);
}
