/*
 * Answers device and SDK queries named by a JSON command's "methodName" field, using Rocket and
 * its IRocketApi component. Each query replies through ByteDanceWrapper.callBackToClient with code
 * "0" and a one-entry map. The two register methods install StateChangedCallback receivers that
 * reply on each state change, reusing the reply names "isHeadsetPlugged" and "isCharging". Polled
 * and pushed results therefore reach the client in the same form. Setters and unregister calls
 * send no reply. The brightness and anomaly calls require the Context to be an Activity.
 */
package com.peltetra.framework.extension;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.peltetra.framework.ByteDanceWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class DeviceInformationQuery {
    public static final String TAG = "bytedance_deviceInfo";

    /**
     * A missing "methodName", a missing or non-numeric "brightness" or a failed cast throws here.
     * The catch only logs it, so the client gets no reply in those cases.
     */
    public void MethodCall(Context context, JSONObject params) {
        try {
            String methodName = params.getString("methodName");
            switch (methodName) {
                case "getDeviceID":
                    getDeviceID(context);
                    break;
                case "getInstallID":
                    getInstallID(context);
                    break;
                case "getChannel":
                    getChannel(context);
                    break;
                case "getChannelOp":
                    getChannelOp(context);
                    break;
                case "getGSDKVersion":
                    getGSDKVersion();
                    break;
                case "isHeadsetPlugged":
                    isHeadsetPlugged(context);
                    break;
                case "headsetRegisterReceiver":
                    headsetRegisterReceiver(context);
                    break;
                case "headsetUnregisterReceiver":
                    headsetUnregisterReceiver(context);
                    break;
                case "isCharging":
                    isCharging(context);
                    break;
                case "batteryRegisterReceiver":
                    batteryRegisterReceiver(context);
                    break;
                case "batteryUnregisterReceiver":
                    batteryUnregisterReceiver(context);
                    break;
                case "getBatteryLevel":
                    getBatteryLevel(context);
                    break;
                case "getScreenBrightness":
                    // If the caller passes a Context that is not an Activity, this cast throws
                    // ClassCastException, which the catch below turns into a log line.
                    getScreenBrightness((Activity)context);
                    break;
                case "setScreenBrightness":
                    // JSONObject has no float getter, so the double is narrowed. A value like 0.75
                    // survives exactly, but extra double precision is dropped.
                    float brightness = (float) params.getDouble("brightness");
                    setScreenBrightness((Activity)context,brightness);
                    break;
                case "isAnomalous":
                    isAnomalous((Activity)context);
                    break;
                // The reply uses the requested name as its function name and code "-1", echoing
                // the request so the client can see what it sent.
                default:
                    HashMap<String, Object> responMap = new HashMap<>();
                    responMap.put("error method", params);
                    ByteDanceWrapper.getInstance().callBackToClient(methodName,"-1",responMap);
            }
        }catch (Exception e) {
            Log.d(TAG,"MethodCall:parameter error");
        }
    }
    public void getDeviceID(Context context) {
        // The device ID is read directly from Rocket, while install ID, channel, channel op, SDK
        // version and the anomaly flag go through the IRocketApi component.
        String deviceID = Rocket.getInstance().getDeviceID(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("deviceID", deviceID);
        ByteDanceWrapper.getInstance().callBackToClient("getDeviceID","0",responMap);
    }

    public void getInstallID(Context context) {
        String installID = Rocket.getInstance().getComponent(IRocketApi.class).getInstallID(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("installID", installID);
        ByteDanceWrapper.getInstance().callBackToClient("getInstallID","0",responMap);
    }

    public void getChannel(Context context) {
         String channel = Rocket.getInstance().getComponent(IRocketApi.class).getChannel(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("channel", channel);
        ByteDanceWrapper.getInstance().callBackToClient("getChannel","0",responMap);
    }

    public void getChannelOp(Context context) {
        String channelOp = Rocket.getInstance().getComponent(IRocketApi.class).getChannelOp(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("channelOp", channelOp);
        ByteDanceWrapper.getInstance().callBackToClient("getChannelOp","0",responMap);
    }

    public void getGSDKVersion() {
        String gsdkVersion = Rocket.getInstance().getComponent(IRocketApi.class).getGSDKVersion();
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("gsdkVersion", gsdkVersion);
        ByteDanceWrapper.getInstance().callBackToClient("getGSDKVersion","0",responMap);
    }

    public void isHeadsetPlugged(Context context) {
        // The one-shot result uses the same reply name and key as the pushed updates from
        // headsetRegisterReceiver.
        boolean headsetStatus = Rocket.getInstance().isHeadsetPlugged(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("headsetStatus", headsetStatus);
        ByteDanceWrapper.getInstance().callBackToClient("isHeadsetPlugged","0",responMap);
    }

    public void headsetRegisterReceiver(Context context) {
        // Each change is pushed under reply name "isHeadsetPlugged" and key "headsetStatus",
        // matching the one-shot query. The client can therefore handle polled and pushed headset
        // state with one handler.
        Rocket.getInstance().headsetRegisterReceiver(context, new StateChangedCallback() {
            @Override
            public void stateChanged(boolean isCharging) {
                HashMap<String, Object> responMap = new HashMap<>();
                responMap.put("headsetStatus", isCharging);
                ByteDanceWrapper.getInstance().callBackToClient("isHeadsetPlugged","0",responMap);
            }
        });
    }

    /**
     * This is the counterpart of headsetRegisterReceiver and sends no reply of its own.
     */
    public void headsetUnregisterReceiver(Context context) {
        Rocket.getInstance().headsetUnregisterReceiver(context);
    }

    public void isCharging(Context context) {
        // The one-shot result uses the same reply name and key as the pushed updates from
        // batteryRegisterReceiver.
        boolean charging = Rocket.getInstance().isCharging(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("isCharging", charging);
        ByteDanceWrapper.getInstance().callBackToClient("isCharging","0",responMap);
    }

    public void batteryRegisterReceiver(Context context) {
        // Each change is pushed under reply name "isCharging" and key "isCharging", the same shape
        // isCharging uses for its one-shot answer.
        Rocket.getInstance().batteryRegisterReceiver(context, new StateChangedCallback() {
            @Override
            public void stateChanged(boolean isCharging) {
                HashMap<String, Object> responMap = new HashMap<>();
                responMap.put("isCharging", isCharging);
                ByteDanceWrapper.getInstance().callBackToClient("isCharging","0",responMap);
            }
        });
    }

    /**
     * This is the counterpart of batteryRegisterReceiver and sends no reply of its own.
     */
    public void batteryUnregisterReceiver(Context context) {
        Rocket.getInstance().batteryUnregisterReceiver(context);
    }

    public void getBatteryLevel(Context context) {
        // The level is forwarded as the double Rocket returns, without scaling or rounding.
        double batteryLevel = Rocket.getInstance().getBatteryLevel(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("batteryLevel", batteryLevel);
        ByteDanceWrapper.getInstance().callBackToClient("getBatteryLevel","0",responMap);
    }

    public void getScreenBrightness(Activity context) {
        // The float brightness is boxed into the map as is.
        float brightness = Rocket.getInstance().getScreenBrightness(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("brightness", brightness);
        ByteDanceWrapper.getInstance().callBackToClient("getScreenBrightness","0",responMap);
    }

    /**
     * No reply is sent. A client that wants to confirm the applied value must call
     * getScreenBrightness afterwards.
     */
    public void setScreenBrightness(Activity context,float brightness) {
        Rocket.getInstance().setScreenBrightness(context,brightness);
    }

    public void isAnomalous(Activity context) {
        // The result is an int, forwarded unconverted under "isAnomalous" rather than as a
        // boolean.
        int isAnomalous = Rocket.getInstance().getComponent(IRocketApi.class).isAnomalous(context);
        HashMap<String, Object> responMap = new HashMap<>();
        responMap.put("isAnomalous", isAnomalous);
        ByteDanceWrapper.getInstance().callBackToClient("isAnomalous","0",responMap);
    }
}
