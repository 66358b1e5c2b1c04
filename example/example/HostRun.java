package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * The game host on Robolectric: the stand-in server and the app (InitApplication) start, then a game
 * Activity; each line of the calls is one of
 * <pre>
 *   &lt;plugin class&gt; &lt;method&gt; [json argument, or a json array of one element a parameter]
 *   &lt;service interface | com.bytedance.ttgame.rocketapi.Rocket&gt; &lt;method&gt; [json array of arguments]
 *   server &lt;method&gt; [json array of arguments]
 * </pre>
 * A plugin is created by class name once; a service is looked up with Rocket.getComponent. Every
 * result the plugins report, every callback a service calls and every request the server answers is
 * printed. A permission that the program requests is granted, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    private static final Gson GSON = new Gson();
    /** The stand-in server the backends answer from (calls-file lines {@code server ...}). */
    public static StandInServer server;
    /** The live Activities: the game's and the screens the program opened. */
    private static final List<Activity> screens = new CopyOnWriteArrayList<>();
    private static final Map<Activity, ShadowActivity.PermissionsRequest> answered = new WeakHashMap<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The host's developer info and plugin table, as a game configures them. */
    public static GameActivity startGame() {
        Hashtable<String, String> developerInfo = new Hashtable<>();
        developerInfo.put("bytedance_r_sdk_platform", "android");
        developerInfo.put("pid_prefix", "bd_");
        developerInfo.put("r_big_app_id", "1807");
        developerInfo.put("r_sub_app_id", "1807");
        developerInfo.put("game_id", "1807");
        developerInfo.put("customer_service_url", System.getProperty("gsdk.server.url", "http://127.0.0.1") + "/customer_service");
        Wrapper.setDeveloperInfo(developerInfo);
        PluginWrapper.registerPlugin("UserByteDance", "700325", "bytedance");
        PluginWrapper.registerPlugin("AdTemplate", "0001", "ad");
        screens.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { screens.add(activity); }
            public void onActivityDestroyed(Activity activity) { screens.remove(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs what the plugins posted to the main thread, lets their network calls answer, grants asked permissions. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grantPermissions();
            Thread.sleep(20);
        }
    }

    /** Answers each new permission request of a live Activity as a user who grants it. */
    private static void grantPermissions() {
        for (Activity screen : screens) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && answered.put(screen, request) != request) {
                shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length]; // PERMISSION_GRANTED is 0
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
    }

    /** Calls the plugin method named, with no argument, the one argument its parameter type takes, or a json array of them. */
    public static Object call(Object plugin, String name, String argument) throws Exception {
        if (argument != null && argument.startsWith("[")) {
            JsonArray arguments = JsonParser.parseString(argument).getAsJsonArray();
            if (arguments.size() > 1) {
                return invoke(plugin, plugin.getClass(), name, arguments, null);
            }
        }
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

    /** Calls the method of type that takes as many parameters as arguments, each made from its JSON for its type. */
    static Object invoke(Object target, Class<?> type, String name, JsonArray arguments, Activity activity) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && !method.isSynthetic() && method.getParameterCount() == arguments.size()) {
                Object[] values = new Object[arguments.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = argument(method.getGenericParameterTypes()[i], arguments.get(i), activity);
                }
                return method.invoke(target, values);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + arguments.size() + " parameters");
    }

    /** Context or Activity: the game Activity; an interface of the program: a callback that prints its calls; else Gson. */
    static Object argument(Type type, JsonElement json, Activity activity) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (Context.class.isAssignableFrom(raw) && raw.isInstance(activity)) {
            return activity;
        }
        if (raw == JSONObject.class) {
            return new JSONObject(json.toString());
        }
        if (raw == String.class && !json.isJsonPrimitive()) {
            return json.isJsonNull() ? null : json.toString();
        }
        if (raw.isInterface() && !raw.getName().startsWith("java.")) {
            return Proxy.newProxyInstance(raw.getClassLoader(), new Class<?>[]{raw}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : raw.getSimpleName();
                }
                System.out.println("callback " + raw.getSimpleName() + "." + method.getName() + " " + json(args));
                Class<?> returns = method.getReturnType();
                return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
            });
        }
        return GSON.fromJson(json, type);
    }

    /** The values as a JSON array; one that Gson can't write stands as its text. */
    static String json(Object[] values) {
        JsonArray array = new JsonArray();
        for (Object value : values == null ? new Object[0] : values) {
            try {
                array.add(GSON.toJsonTree(value));
            } catch (RuntimeException | StackOverflowError e) {
                array.add(String.valueOf(value));
            }
        }
        return array.toString();
    }

    /** The server and the backends it hands out (its no-argument methods of this package's types). */
    static Object serverCall(String name, JsonArray arguments) throws Exception {
        List<Object> targets = new ArrayList<>(List.of(server));
        for (Method method : StandInServer.class.getMethods()) {
            if (method.getParameterCount() == 0 && method.getReturnType().getPackageName().equals("standin")) {
                targets.add(method.invoke(server));
            }
        }
        for (Object target : targets) {
            try {
                return invoke(target, target.getClass(), name, arguments, null);
            } catch (NoSuchMethodException e) {
                // the next backend
            }
        }
        throw new NoSuchMethodException("stand-in server " + name);
    }

    /** Each screen the program started, as the app it goes to gets it (a share sheet's content for a chooser). */
    private static void printStarted() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Intent shown = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
            Bundle extras = shown.getExtras();
            System.out.println("started " + shown + (extras == null || extras.isEmpty() ? "" : " " + extras));
        }
    }

    @Test
    public void run() throws Exception {
        PluginWrapper.addResultListener((channel, code, msg) -> System.out.println("result " + channel + " " + code + " " + msg));
        GameActivity activity = startGame();
        settle(2000);
        String calls = System.getProperty("host.calls", "");
        Map<String, Object> plugins = new HashMap<>();
        try (BufferedReader in = new BufferedReader(calls.isEmpty() ? new InputStreamReader(System.in) : new FileReader(calls))) {
            for (String line; (line = in.readLine()) != null; printStarted()) {
                String[] parts = line.trim().split("\\s+", 3);
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                System.out.println("call " + line.trim());
                if (parts[0].equals("gbridge")) { // the game engine: opens the bridge's tunnel once, calls by name
                    if (plugins.putIfAbsent("gbridge", activity) == null) {
                        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true); // alarms fire on time, as on a device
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
                JsonArray arguments = parts.length > 2 && parts[2].startsWith("[") ? JsonParser.parseString(parts[2]).getAsJsonArray() : new JsonArray();
                Object returned;
                if (parts[0].equals("server")) {
                    returned = serverCall(parts[1], arguments);
                } else if (parts[0].equals("com.bytedance.ttgame.rocketapi.Rocket") || Class.forName(parts[0]).isInterface()) {
                    Class<?> type = Class.forName(parts[0]);
                    Object service = type.isInterface()
                            ? com.bytedance.ttgame.rocketapi.Rocket.getInstance().getComponent(type.asSubclass(com.bytedance.ttgame.framework.module.spi.IModuleApi.class))
                            : com.bytedance.ttgame.rocketapi.Rocket.getInstance();
                    if (service == null) {
                        System.out.println("no service " + parts[0]);
                        continue;
                    }
                    returned = invoke(service, type, parts[1], arguments, activity);
                } else {
                    Object plugin = plugins.get(parts[0]);
                    if (plugin == null) {
                        plugin = Class.forName(parts[0]).getConstructor(Context.class).newInstance(activity);
                        plugins.put(parts[0], plugin);
                        settle(1000);
                    }
                    returned = parts.length > 1 ? call(plugin, parts[1], parts.length > 2 ? parts[2] : null) : null;
                }
                if (returned != null) {
                    System.out.println("return " + returned);
                }
                settle(1000);
            }
        }
    }
}
