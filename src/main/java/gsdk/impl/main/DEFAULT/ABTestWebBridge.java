/*
 * Exposes A/B-test experiment registration and lookup to web pages through a synchronous JS bridge
 * that goes through the web view service. Building the bridge registers two SyncCommand objects
 * with IWebViewService. Each bridge method packs its parameters into a map and passes it to
 * handleWebSyncAction with type 1 and an action name equal to one command's name(). The commands
 * call IABTestService and reply with a map, in which an "error_msg" entry marks failure and
 * becomes a default result for the page.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;

import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import gsdk.library.wrapper_jsbridge.JsBridgeResult;

public class ABTestWebBridge {

    public static String bridgeTag = "WebABTestBridgeModule";

    /**
     * Field initializers run before this body, so both command fields are already non-null when
     * they are registered here. The commands exist only after an instance is built.
     */
    public ABTestWebBridge() {
        // register commands
        registerCommands();
    }

    private void registerCommands() {
        // If the web view service is absent, nothing is registered and no error is reported.
        final IWebViewService mWebViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (mWebViewService != null) {
            mWebViewService.registerCommand(1,registerCommand);
            mWebViewService.registerCommand(1,getValueCommand);
        }
    }

    @BridgeMethod(value = "registerExperiments", sync = "SYNC")
    public JsBridgeResult registerExperiments(@BridgeParam(value = "key") String key,
                                              @BridgeParam(value = "owner") String owner,
                                              @BridgeParam(value = "desc") String desc,
                                              @BridgeParam(value = "defaultValue") Object defaultValue) {

        // Only a String default survives; any other JSON type, such as the number 3 or a boolean,
        // is sent as "".
        final String defaultValueStr = defaultValue instanceof String ? (String) defaultValue : "";

        IWebViewService mWebViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (mWebViewService != null) {
            // These keys must match the ones registerCommand.execute reads: value, key, owner and
            // desc.
            Map<Object, Object> values = new HashMap<>();
            values.put("value", defaultValueStr);
            values.put("key", key);
            values.put("owner", owner);
            values.put("desc", desc);

            Map<Object, Object> result = mWebViewService.handleWebSyncAction(null,1,"registerExperiments",values);
            // A non-null "error_msg" is the only failure signal; on success the page gets an empty
            // JSON object, not the registered value.
            if (result.get("error_msg") != null) {
                return JsResults.createDefaultResult((String) result.get("error_msg"));
            } else {
                return JsResults.createSuccessResultWithData(new JSONObject());
            }
        }
        // Reached only when the web view service is missing.
        return JsResults.createDefaultResult("webviewService is null");
    }

    public Command registerCommand = new SyncCommand() {
        @Override
        public String name() {
            return "registerExperiments";
        }

        @Override
        public Map execute(Context context, Map data) {
            IABTestService service = ModuleManager.INSTANCE.getService(IABTestService.class);
            Map result = new HashMap();
            if (service != null) {
                String value = (String) data.get("value");
                String key = (String) data.get("key");
                String owner = (String) data.get("owner");
                String desc = (String) data.get("desc");
                // The service takes desc before owner, which differs from the bridge method's
                // parameter order.
                service.registerExperiment(key, desc, owner, value);
                return result;
            } else {
                // A missing A/B-test service is reported through "error_msg", which the bridge
                // method turns into a default result.
                result.put("error_msg","module is not exit => ABtest");
                return result;
            }

        }
    };

    public Command getValueCommand = new SyncCommand() {
        @Override
        public String name() {
            return "getExperimentValue";
        }

        @Override
        public Map execute(Context context, Map data) {
            IABTestService service = ModuleManager.INSTANCE.getService(IABTestService.class);

            if (service == null) {
                Map result = new HashMap();
                result.put("error_msg","module is not exit => ABtest");
                return result;
            }

            String key = (String) data.get("key");
            // Only "key" is read from the incoming map.
            String result = service.getExperimentValue(key);
            Map feedback = new HashMap();
            try {
                // The value is stored under "result", so the page later receives a JSON object of
                // the form {"result": value}.
                feedback.put("result", result);
            } catch (Exception e) {
                e.printStackTrace();
                feedback.put("error_msg", e.toString());
            }
            return feedback;
        }
    };

    @BridgeMethod(value = "getExperimentValue", sync = "SYNC")
    public JsBridgeResult getExperimentValue(@BridgeParam(value = "key") String key, @BridgeParam(value = "exposure") String exposure) {

            IWebViewService mWebViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
            if (mWebViewService != null) {
            Map<Object, Object> values = new HashMap<>();
            values.put("key", key);
            values.put("exposure", exposure);

            Map<Object, Object> result = mWebViewService.handleWebSyncAction(null,1,"getExperimentValue",values);
            if (result.get("error_msg") != null) {
                return JsResults.createDefaultResult((String) result.get("error_msg"));
            } else {
                // The whole reply map becomes the payload; for example, an experiment whose value
                // is "blue" yields {"result":"blue"}.
                return JsResults.createSuccessResultWithData(new JSONObject(result));
            }
        }
        return JsResults.createDefaultResult("webviewService is null");
    }
}
