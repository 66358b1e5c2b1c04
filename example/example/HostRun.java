package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The game host on Robolectric: the app (InitApplication) starts, then a game Activity; each line of
 * the calls ({@code <plugin class> <method> [json argument]}) creates the plugin by class name once and
 * calls the method; every result the plugins report is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    /** The host's developer info and plugin table, as a game configures them. */
    public static GameActivity startGame() {
        Hashtable<String, String> developerInfo = new Hashtable<>();
        developerInfo.put("bytedance_r_sdk_platform", "android");
        developerInfo.put("pid_prefix", "bd_");
        developerInfo.put("r_big_app_id", "1807");
        developerInfo.put("r_sub_app_id", "1807");
        developerInfo.put("game_id", "1807");
        Wrapper.setDeveloperInfo(developerInfo);
        PluginWrapper.registerPlugin("UserByteDance", "700325", "bytedance");
        PluginWrapper.registerPlugin("AdTemplate", "0001", "ad");
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs what the plugins posted to the main thread and lets their network calls answer. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Calls the method named, with no argument or the one argument its parameter type takes. */
    public static Object call(Object plugin, String name, String argument) throws Exception {
        for (Method method : plugin.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != (argument == null ? 0 : 1)) {
                continue;
            }
            if (argument == null) {
                return method.invoke(plugin);
            }
            Class<?> type = method.getParameterTypes()[0];
            Object value = type == JSONObject.class ? new JSONObject(argument)
                    : type == boolean.class ? Boolean.parseBoolean(argument)
                    : type == int.class ? Integer.parseInt(argument)
                    : type.isAssignableFrom(HashMap.class) ? new Gson().fromJson(argument, HashMap.class) : argument;
            return method.invoke(plugin, value);
        }
        throw new NoSuchMethodException(plugin.getClass().getName() + "." + name);
    }

    @Test
    public void run() throws Exception {
        PluginWrapper.addResultListener((channel, code, msg) -> System.out.println("result " + channel + " " + code + " " + msg));
        GameActivity activity = startGame();
        settle(2000);
        String calls = System.getProperty("host.calls", "");
        Map<String, Object> plugins = new HashMap<>();
        try (BufferedReader in = new BufferedReader(calls.isEmpty() ? new InputStreamReader(System.in) : new FileReader(calls))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+", 3);
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                System.out.println("call " + line.trim());
                if (parts[0].equals("gbridge")) { // the game engine: opens the bridge's tunnel once, calls by name
                    if (plugins.putIfAbsent("gbridge", activity) == null) {
                        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true); // as on a device: alarms fire on time,
                        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames come as the clock runs
                        com.bytedance.ttgame.framework.gbridge.GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> System.out.println("gbridge " + name + " " + json));
                    }
                    String answer = com.bytedance.ttgame.framework.gbridge.GBridgeManager.call("tunnel_unity", parts[1], parts.length > 2 ? parts[2] : null);
                    System.out.print(answer == null ? "" : "gbridge " + parts[1] + " " + answer + "\n");
                    settle(1000);
                    for (android.app.Notification n : shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                        if (plugins.putIfAbsent("notification@" + System.identityHashCode(n), n) == null) {
                            System.out.println("notification " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
                        }
                    }
                    continue;
                }
                Object plugin = plugins.get(parts[0]);
                if (plugin == null) {
                    plugin = Class.forName(parts[0]).getConstructor(Context.class).newInstance(activity);
                    plugins.put(parts[0], plugin);
                    settle(1000);
                }
                if (parts.length > 1) {
                    Object returned = call(plugin, parts[1], parts.length > 2 ? parts[2] : null);
                    if (returned != null) {
                        System.out.println("return " + returned);
                    }
                    settle(1000);
                }
            }
        }
    }
}
