/*
 * Checks that GBridgeManager calls a registered module's annotated method by its call name on a
 * tunnel and fills the parameters from the keys of a JSON object. A sync method's return value
 * comes back as the answer under "data". An async method returns null, and its result reaches the
 * tunnel's listener through GBridgeContext. Calls it cannot make come back as JSON error codes.
 * Events reach a tunnel's listener only after that event is registered on that tunnel.
 */
package com.bytedance.ttgame.framework.gbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How a call by name reaches a module method, and how answers and events come back. */
@RunWith(RobolectricTestRunner.class)
public class GBridgeManagerTest {

    /**
     * getBridgeTunnel puts the module on "tunnel_test", so a call on any other tunnel finds no
     * method.
     */
    public static class Module implements BaseModule {
        @GBridgeMethod(callName = "describe", sync = true)
        public String describe(@GBridgeParam("count") int count, @GBridgeParam("flag") boolean flag,
                               @GBridgeParam("ids") String ids, @GBridgeParam("data") JSONObject data) {
            // For example, count "3", no flag, ids ["a"] and data {"k":1} give the text 3 false
            // ["a"] {"k":1}.
            return count + " " + flag + " " + ids + " " + data;
        }

        /**
         * Without sync the call returns null, and the answer goes through the context instead.
         */
        @GBridgeMethod(callName = "later")
        public void later(@GBridgeParam("value") long value, @GBridgeParam GBridgeContext context) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "value", value);
            // The listener receives this result under the call name, as "later {"value":7}".
            context.callBackResult(result);
        }

        @GBridgeMethod(callName = "fail", sync = true)
        public boolean fail() {
            // The thrown exception is answered with CODE_CALL_FAILED and a message that contains
            // "no service".
            throw new IllegalStateException("no service");
        }

        @Override
        public String getBridgeTunnel() {
            return "tunnel_test";
        }
    }

    @Test
    public void callsFindTheMethodByNameAndFillItsParametersByName() {
        List<String> messages = new ArrayList<>();
        // The listener records each message as its name, a space and the JSON text.
        GBridgeManager.init("tunnel_test", () -> null, (name, json) -> messages.add(name + " " + json));
        GBridgeManager.registerModule(new Module());

        // Sync: the return value is the answer; missing keys give 0, false and null; an array for a
        // String parameter comes as its JSON text; a number may come as text.
        assertEquals("{\"data\":\"3 false [\\\"a\\\"] {\\\"k\\\":1}\"}",
                GBridgeManager.call("tunnel_test", "describe", "{\"count\":\"3\",\"ids\":[\"a\"],\"data\":{\"k\":1}}"));
        // Null arguments count as an empty object, so every parameter takes its default.
        assertEquals("{\"data\":\"0 false null null\"}", GBridgeManager.call("tunnel_test", "describe", null));
        // Async: no answer; the result comes to the tunnel's listener under the call name.
        assertNull(GBridgeManager.call("tunnel_test", "later", "{\"value\":7}"));
        assertEquals("[later {\"value\":7}]", messages.toString());
    }

    @Test
    public void theBridgeAnswersCallsItCannotMake() throws Exception {
        GBridgeManager.init("tunnel_test", () -> null, (name, json) -> { });
        GBridgeManager.registerModule(new Module());

        assertEquals(GBridgeManager.CODE_NO_METHOD, new JSONObject(GBridgeManager.call("tunnel_test", "nothing", "{}")).getInt("code"));
        assertEquals(GBridgeManager.CODE_NO_METHOD, new JSONObject(GBridgeManager.call("tunnel_other", "describe", "{}")).getInt("code"));
        // A JSON array instead of an object is bad arguments, and so is "many" for an int
        // parameter.
        assertEquals(GBridgeManager.CODE_BAD_ARGUMENTS, new JSONObject(GBridgeManager.call("tunnel_test", "describe", "[1]")).getInt("code"));
        assertEquals(GBridgeManager.CODE_BAD_ARGUMENTS, new JSONObject(GBridgeManager.call("tunnel_test", "describe", "{\"count\":\"many\"}")).getInt("code"));
        JSONObject failed = new JSONObject(GBridgeManager.call("tunnel_test", "fail", "{}"));
        assertEquals(GBridgeManager.CODE_CALL_FAILED, failed.getInt("code"));
        assertTrue(failed.getString("message"), failed.getString("message").contains("no service"));
    }

    @Test
    public void onlyEventsRegisteredOnATunnelReachItsListener() {
        List<String> messages = new ArrayList<>();
        GBridgeManager.init("tunnel_events", () -> null, (name, json) -> messages.add(name + " " + json));

        // The first send comes before any registration and the second follows a registration on
        // another tunnel, so only the third reaches the listener.
        GBridgeManager.sendEvent("tunnel_events", "requestSomethingResult", new JSONObject());
        GBridgeManager.registerEvent("tunnel_other", "requestSomethingResult");
        GBridgeManager.sendEvent("tunnel_events", "requestSomethingResult", new JSONObject());
        GBridgeManager.registerEvent("tunnel_events", "requestSomethingResult");
        GBridgeManager.sendEvent("tunnel_events", "requestSomethingResult", new JSONObject());

        assertEquals("[requestSomethingResult {}]", messages.toString());
    }
}
