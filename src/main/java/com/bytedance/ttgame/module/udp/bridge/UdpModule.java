/*
 * Exposes the UDP test service to a bridge by mapping four call names to methods that forward to
 * an IUdpService obtained from ServiceManager. The service is looked up in the constructor and
 * again inside each bridged method whenever the field is still null, so a failed early lookup is
 * retried on a later call. setExtraParams turns its JSON argument into a string-keyed map before
 * forwarding, and the tunnel given at construction is reported back through getBridgeTunnel.
 */
package com.bytedance.ttgame.module.udp.bridge;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.udp.api.IUdpService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UdpModule implements BaseModule {

    /**
     * Call names the bridge uses; each is bound to a method below through its GBridgeMethod
     * annotation.
     */
    public static final String Initialize = "initAndStartUDPCommonTest";

    public static final String StartManually = "startUDPSceneTest";

    public static final String EndManually = "endUDPSceneTest";

    public static final String SetExtraParams = "setExtraParams";

    public IApplicationProvider app;

    public String mTunnel;

    public IUdpService service;

    public UdpModule(String tunnel, IApplicationProvider app) {
        this.mTunnel = tunnel;
        this.app = app;
        SdkLog.i("SdkInteraction", "UdpModule()");
        if (service == null) {
            service = ServiceManager.get().getService(IUdpService.class);
        }

    }

    @GBridgeMethod(callName = Initialize)
    public void init() {
        SdkLog.i("SdkInteraction", "UdpModule init.");
        if (service == null) {
            service = ServiceManager.get().getService(IUdpService.class);
        }
       service.init();
    }


    /**
     * The bridge fills ip and battleId from its "ip" and "battleID" parameters; the second key is
     * spelled with a capital ID.
     */
    @GBridgeMethod(callName = StartManually)
    public void startManually(@GBridgeParam("ip") String ip, @GBridgeParam("battleID") String battleId) {

        SdkLog.i("SdkInteraction", "startManually");
        if (service == null) {
            service = ServiceManager.get().getService(IUdpService.class);
        }
        service.startManually(ip,battleId);
    }

    @GBridgeMethod(callName = EndManually)
    public void endManually() {
        SdkLog.i("SdkInteraction", "endManually");
        if(service == null) {
            service = ServiceManager.get().getService(IUdpService.class);
        }
       service.endManually();
    }

    @GBridgeMethod(callName = SetExtraParams)
    public void setExtraParams(@GBridgeParam("param") JSONObject jsonObject) {
        SdkLog.i("SdkInteraction", "setExtraParams");
        if(service == null) {
            service = ServiceManager.get().getService(IUdpService.class);
        }
        // For an empty JSONObject this yields "{}", which is not empty, so an empty map is still
        // forwarded; the isEmpty check only skips a null or zero-length string.
        String info = jsonObject.toString();
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic map type at runtime; values typed
            // as Object come back as Gson's defaults, so {"level":3} gives a Double 3.0 rather
            // than an Integer.
            Map<String, Object> extra = gson.fromJson(info, new TypeToken<HashMap<String, Object>>() {
            }.getType());

            service.setExtraParams(extra);
        }
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
