package standin;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltetra.framework.PluginWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import example.HostRun;

/** Base of the tests that run the app against a stand-in server of their own (gsdk.server.url, gsdk.ws.url). */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStandInServer {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
        System.setProperty("gsdk.ws.url", server.im().url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
        System.clearProperty("gsdk.ws.url");
    }

    /** Lets the app run (main looper, network) until done holds, 30 s at most; what names it when it fails. */
    protected static void await(Object what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            HostRun.settle(100);
        }
        assertTrue("awaited " + what, done.getAsBoolean());
    }

    /** The results the plugins report from now on, each {channel, code, message}. */
    protected static List<String[]> pluginResults() {
        List<String[]> results = new CopyOnWriteArrayList<>();
        PluginWrapper.addResultListener((channel, code, msg) -> results.add(new String[]{channel, code, msg}));
        return results;
    }

    /**
     * Waits for the next answer of the plugins' custom function (sdkcmd_call_custom_func) and takes it out of
     * results: its code and its content ({"functionName":..,"params":{..}}) with the code added.
     */
    protected static JsonObject awaitCustomResult(List<String[]> results, String functionName) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        await(functionName + " in results", () -> {
            for (String[] result : results) {
                JsonObject content = result[0].equals("sdkcmd_call_custom_func") ? JsonParser.parseString(result[2]).getAsJsonObject() : null;
                if (found[0] == null && content != null && functionName.equals(content.get("functionName").getAsString())) {
                    results.remove(result);
                    content.addProperty("code", result[1]);
                    found[0] = content;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
