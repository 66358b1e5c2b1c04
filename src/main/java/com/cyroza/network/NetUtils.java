package com.cyroza.network;

import com.cyroza.engine.controller.PTController;

/**
 * Sends requests one after another on PTController's worker thread with its network client; the
 * listener is answered on that thread.
 */
public class NetUtils {

    public static NetUtils instance;

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    public void post(final PTRequest request, final PTRequestCallBackListener listener) {
        final PTNetworkClient client = PTController.getInstance().getClient();
        PTController.executorService.execute(new Runnable() {
            @Override
            public void run() {
                client.post(request, listener);
            }
        });
    }
}
