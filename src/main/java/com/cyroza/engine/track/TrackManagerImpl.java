/*
 * Reports one named event per call. It gathers the app id, the device udid, the event name and the
 * send time, signs them with StatisticManager's form builder and posts them to the track path of
 * the report server. The post runs on the NetUtils executor, and its outcome is only logged.
 */
package com.cyroza.engine.track;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetUtils;
import com.cyroza.network.PTRequest;
import com.cyroza.network.PTRequestCallBackListener;
import com.cyroza.utils.PTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each event to the report server's track endpoint, signed like the action reports.
 */
public class TrackManagerImpl implements TrackManager {

    public static final String TAG = "TrackManagerImpl";
    public static final String TRACK_PATH = "/v1/track/event";

    @Override
    public void trackEvent(final TrackEvent event) {
        PTController controller = PTController.getInstance();
        Map<String, String> data = new HashMap<>();
        data.put("app_id", controller.getAppId());
        data.put("udid", controller.getSystemInfo().udid);
        data.put("event", event.getName());
        // Unix seconds by integer division, e.g. 12345 ms becomes 12.
        data.put("event_time", String.valueOf(System.currentTimeMillis() / 1000));

        PTRequest request = new PTRequest();
        request.setRequestAddress(StatisticManager.makeRequestURL(TRACK_PATH));
        // The fields go as one JSON string in form field "a", with a "sign" over the key-sorted
        // k=v pairs followed by the secret key.
        request.addParam("a", StatisticManager.makeDataString(data, true));
        NetUtils.getInstance().post(request, new PTRequestCallBackListener() {
            @Override
            public void onRequestSuccess(String result) {
                PTLog.tag(TAG).i("track " + event.getName() + " sent: " + result);
            }

            @Override
            public void onRequestFail(String errorMessage) {
                PTLog.tag(TAG).e("track " + event.getName() + " failed: " + errorMessage);
            }
        });
    }
}
