package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import gsdk.library.wrapper_jsbridge.MentionManager;
import standin.StandInServer;

/**
 * The game host on Robolectric: the stand-in server and the app (InitApplication) start, then a game
 * Activity; each line of the calls is one of
 * <pre>
 *   &lt;plugin class&gt; &lt;method&gt; [json argument, or a json array of one element a parameter]
 *   &lt;service interface | com.bytedance.ttgame.rocketapi.Rocket&gt; &lt;method&gt; [json array of arguments]
 *   server &lt;method&gt; [json array of arguments]
 *   page &lt;bridge method&gt; [json params]     (the open web page calls the JS bridge)
 *   click &lt;view id name&gt;                      (the user clicks that view of the top screen)
 *   type &lt;view id name&gt; &lt;text&gt;                (the user enters text into it)
 *   back                                     (the user presses back on the top screen)
 *   pick &lt;file path&gt;                         (the user picks that file in the newest document picker)
 *   tap &lt;notification title&gt;                  (the user taps the shown notification of that title)
 * </pre>
 * The top screen is the newest window shown: an Activity's, or a dialog's or popup's that it shows. After each
 * line the host prints its class ({@code screen <class>}) and saves a picture of it under target/screens/.
 * A plugin is created by class name once; a service is looked up with Rocket.getComponent. Every
 * result the plugins report, every callback a service calls and every request the server answers is
 * printed. A permission that the program requests is granted, as a user would. A screen the program
 * opens is started as Android would (printed as {@code started <intent> <extras>}); what the program sends a web
 * page prints as {@code page <script>}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the host draws its screens as pictures; the tests need no drawing
public class HostRun {

    /** Arguments from JSON; fields of Android's own types (a Bitmap, a View) are left unset, as JSON holds none. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes field) { return field.getDeclaredClass().getName().startsWith("android."); }
        public boolean shouldSkipClass(Class<?> type) { return false; }
    }).create();
    /** The stand-in server the backends answer from (calls-file lines {@code server ...}). */
    public static StandInServer server;
    /** The live Activities: the game's and the screens the program opened. */
    private static final List<Activity> screens = new CopyOnWriteArrayList<>();
    private static final Map<Activity, ShadowActivity.PermissionsRequest> answered = new WeakHashMap<>();
    /** The screens the program opened, newest last, with what drives them. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private static final Map<WebView, String> sentToPages = new WeakHashMap<>();
    /** Other apps' screens started for a result, newest last, each with the screen that asked: they wait for the user (back, pick). */
    private static final List<Map.Entry<Activity, Intent>> foreign = new ArrayList<>();
    private static final Set<Notification> notified = Collections.newSetFromMap(new WeakHashMap<>());
    private static int toastsShown;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
        System.setProperty("gsdk.ws.url", server.im().url());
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
        // The game server's RTC token call: the stand-in server's.
        developerInfo.put("get_rtc_token_url", System.getProperty("gsdk.server.url", "http://127.0.0.1") + "/rtc/token");
        developerInfo.put("get_questionnaire_address_url", System.getProperty("gsdk.server.url") + "/gsdk/questionnaire/address");
        developerInfo.put("customer_service_url", System.getProperty("gsdk.server.url", "http://127.0.0.1") + "/customer_service");
        // The cyroza analytics SDK (AnalyticsCyroza, PTPlatform.init): its app, and the stand-in server as its report server.
        developerInfo.putAll(Map.of("cyroza_app_id", "1807", "cyroza_app_key", "cyroza-key-1807", "cyroza_secret_key", "cyroza-secret-1807",
                "cyroza_channel_id", "host", "cyroza_foreign", "false", "cyroza_language", "en", "many_regions", "false",
                "cyroza_url", System.getProperty("gsdk.server.url", "http://127.0.0.1")));
        Wrapper.setDeveloperInfo(developerInfo);
        PluginWrapper.registerPlugin("UserByteDance", "700325", "bytedance");
        PluginWrapper.registerPlugin("AdTemplate", "0001", "ad");
        // Frames come as the clock advances, as from a display (else a frame callback that posts
        // itself again, such as the UDP test's frame counter, runs without end).
        ShadowChoreographer.setPaused(true);
        screens.clear();
        opened.clear();
        foreign.clear();
        toastsShown = 0;
        // The device: a microphone that hands over its 16-bit samples at 16 kHz as a real one does, and a
        // speaker that plays each sound for half a second.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 64);
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        clearFileProviderPaths();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { screens.add(activity); }
            public void onActivityDestroyed(Activity activity) { screens.remove(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
        // The game's manifest names its Activity the launcher (a push that the user opens brings the game to the front by it).
        ComponentName game = new ComponentName(RuntimeEnvironment.getApplication(), GameActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        // Android starts the manifest's content providers with the app; Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** A new process has no file provider paths yet: the cached ones name an earlier run's app folders. */
    private static void clearFileProviderPaths() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the plugins posted to the main thread, lets their network calls answer, grants asked permissions. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grantPermissions();
            openScreens();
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

    /**
     * Prints each screen the program started, as the app it goes to gets it (a share sheet's content for a
     * chooser), and starts those of this app as Android would; prints what its web pages were sent, each toast and
     * each notification shown.
     */
    private static void openScreens() {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : notifications().getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("notification " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
            }
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                continue; // answered by grantPermissions
            }
            Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            Bundle extras = shown.getExtras();
            System.out.println("started " + shown + (extras == null || extras.isEmpty() ? "" : " " + extras));
            if (intent.getComponent() == null) { // another app's screen: one started for a result waits for the user
                Map<?, ?> forResult = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap");
                if (!screens.isEmpty() && forResult.containsKey(new Intent.FilterComparison(intent))) {
                    foreign.add(Map.entry(screens.get(screens.size() - 1), intent));
                }
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && screens.stream().anyMatch(type::isInstance)) {
                    continue; // the running game comes to the front
                }
                Activity caller = screens.isEmpty() ? null : screens.get(screens.size() - 1);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                opened.add(screen);
                // A screen started for a result that answers at once hands it to the screen that asked for it.
                ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(intent) && screen.get().isFinishing()) {
                    shadowOf(caller).getNextStartedActivityForResult();
                    shadowOf(caller).receiveResult(intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
                }
            } catch (Exception | LinkageError e) {
                System.out.println("screen not opened: " + e);
            }
        }
        for (ActivityController<? extends Activity> screen : opened) {
            WebView page = webView(screen.get().getWindow().getDecorView());
            String script = page == null ? null : shadowOf(page).getLastEvaluatedJavascript();
            if (script != null && !script.equals(sentToPages.put(page, script))) {
                System.out.println("page " + script);
            }
        }
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The user taps the shown notification of that title: its content intent fires. */
    private static void tap(String title) throws Exception {
        for (Notification n : notifications().getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                n.contentIntent.send();
                return;
            }
        }
        System.out.println("no notification " + title + " shows");
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The newest screen the program opened when it is of type, else null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> screen(Class<T> type) {
        ActivityController<? extends Activity> newest = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        return newest != null && type.isInstance(newest.get()) ? (ActivityController<T>) newest : null;
    }

    /** The user presses back on the top screen (another app's closes, as canceled); a screen that finishes is destroyed. */
    public static void back() {
        if (!foreign.isEmpty()) {
            Map.Entry<Activity, Intent> closed = foreign.remove(foreign.size() - 1);
            shadowOf(closed.getKey()).receiveResult(closed.getValue(), Activity.RESULT_CANCELED, null);
            return;
        }
        View top = topWindow();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // What the press posts (the end of a dismiss animation that finishes the screen) runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        closeFinished();
    }

    /** The user picks the file in the newest document picker, which hands it to the screen that asked as a document's Uri. */
    private static void pick(String path) {
        for (int i = foreign.size() - 1; i >= 0; i--) {
            String action = foreign.get(i).getValue().getAction();
            if (Intent.ACTION_OPEN_DOCUMENT.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                Map.Entry<Activity, Intent> picker = foreign.remove(i);
                File file = new File(path);
                Uri document = Uri.parse("content://com.android.externalstorage.documents/document/" + Uri.encode(file.getName()));
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(document, () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                shadowOf(picker.getKey()).receiveResult(picker.getValue(), Activity.RESULT_OK, new Intent().setData(document));
                return;
            }
        }
        System.out.println("no document picker shows");
    }

    /** Destroys the screens that finished, as Android does. */
    private static void closeFinished() {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(opened)) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                opened.remove(screen);
            }
        }
    }

    /** The newest window shown: an Activity's, a dialog's or a popup's. */
    private static View topWindow() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getVisibility() == View.VISIBLE) {
                return windows.get(i);
            }
        }
        throw new IllegalStateException("no screen shows");
    }

    /** What shows the window: its Activity, its dialog, or the popup window whose view it is. */
    private static Object owner(View window) {
        for (Activity screen : screens) {
            if (screen.getWindow() != null && screen.getWindow().peekDecorView() == window) {
                return screen;
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                return dialog;
            }
        }
        boolean inner = window.getClass().getEnclosingClass() != null && !Modifier.isStatic(window.getClass().getModifiers());
        return inner ? ReflectionHelpers.getField(window, "this$0") : window; // a PopupWindow's PopupDecorView
    }

    /** The shown view of the top screen with the id of that name (the app's ids, then Android's), or null. */
    /** The n-th (from 1) view of that id name that shows on the top screen, in layout order. */
    private static View view(String name, int n) {
        View top = topWindow();
        int id = top.getResources().getIdentifier(name, "id", top.getContext().getPackageName());
        return shown(top, id != 0 ? id : top.getResources().getIdentifier(name, "id", "android"), new int[]{n});
    }

    private static View shown(View view, int id, int[] left) {
        if (view.getId() == id && view.isShown() && --left[0] == 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id, left);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints the top screen's class (a screen that finished is gone) and saves its picture as target/screens/&lt;line&gt;-&lt;class&gt;.png. */
    private static void showScreen(int line) throws IOException {
        closeFinished();
        if (!foreign.isEmpty()) {
            System.out.println("screen " + foreign.get(foreign.size() - 1).getValue().getAction() + " (another app's)");
            return;
        }
        View top = topWindow();
        Class<?> type = owner(top).getClass();
        System.out.println("screen " + type.getName());
        File file = new File("target/screens", String.format("%03d-%s.png", line, type.getSimpleName()));
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The newest screen's web page calls method of the JS bridge, as its script does. */
    private static void pageCall(String method, String params) throws Exception {
        WebView page = webView(opened.get(opened.size() - 1).get().getWindow().getDecorView());
        MentionManager.PageInterface bridge = (MentionManager.PageInterface) shadowOf(page).getJavascriptInterface(MentionManager.INTERFACE_NAME);
        bridge.call(new JSONObject().put("func", method).put("params", new JSONObject(params == null ? "{}" : params))
                .put("__callback_id", "host_" + method).toString());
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

    /**
     * Calls the method of type that takes as many parameters as arguments, each made from its JSON for its
     * type; of overloads, the one whose String parameters get no JSON array or object is tried first.
     */
    static Object invoke(Object target, Class<?> type, String name, JsonArray arguments, Activity activity) throws Exception {
        List<Method> candidates = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && !method.isSynthetic() && method.getParameterCount() == arguments.size()) {
                candidates.add(method);
            }
        }
        candidates.sort(Comparator.comparingInt(method -> {
            int asText = 0;
            for (int i = 0; i < arguments.size(); i++) {
                JsonElement argument = arguments.get(i);
                asText += method.getParameterTypes()[i] == String.class && (argument.isJsonArray() || argument.isJsonObject()) ? 1 : 0;
            }
            return asText;
        }));
        RuntimeException unfit = null;
        for (Method method : candidates) {
            Object[] values = new Object[arguments.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = argument(method.getGenericParameterTypes()[i], arguments.get(i), activity);
                }
            } catch (RuntimeException e) {
                unfit = e; // the JSON does not fit this overload
                continue;
            }
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + arguments.size() + " parameters"
                + (unfit == null ? "" : ": " + unfit));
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
        if (raw == android.content.Intent.class && json.isJsonPrimitive()) { // an Intent given by its URI (a deep link)
            return android.content.Intent.parseUri(json.getAsString(), 0);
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
        Object value = GSON.fromJson(json, type);
        // An object of the program (a config) gets a callback that prints its calls in each listener field left empty.
        if (value != null && !raw.getName().startsWith("java.")) {
            for (Field field : raw.getFields()) {
                Class<?> listener = field.getType();
                if (!Modifier.isStatic(field.getModifiers()) && listener.isInterface() && !listener.getName().startsWith("java.") && field.get(value) == null) {
                    field.set(value, argument(listener, JsonNull.INSTANCE, activity));
                }
            }
        }
        return value;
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

    /** A React Native page calls method of the RN bridge's module (module.method) with params; answers and events print as rn lines. */
    private static void rnCall(Activity activity, String call, String params) {
        String[] names = call.split("\\.", 2);
        com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface module = ((com.bytedance.ttgame.module.rn.RNService) com.bytedance.ttgame.rocketapi.Rocket
                .getInstance().getComponent(com.bytedance.ttgame.module.rn.api.IRNService.class)).getModule(names[0]);
        if (module == null) {
            System.out.println("no rn module " + names[0]);
            return;
        }
        module.setActivityInterface(() -> activity);
        module.setEventHandle((event, result) -> System.out.println("rn " + event + " " + new Gson().toJson(result)));
        module.onBridgeCalled(names[1], params == null ? new HashMap() : new Gson().fromJson(params, HashMap.class), new com.bytedance.ttgame.sdk.module.bridge.IResultCallback() {
            public void onSuccess(HashMap result) { System.out.println("rn " + call + " " + new Gson().toJson(result)); }
            public void onFailed(HashMap error) { System.out.println("rn " + call + " failed " + new Gson().toJson(error)); }
        });
    }

    @Test
    public void run() throws Exception {
        PluginWrapper.addResultListener((channel, code, msg) -> System.out.println("result " + channel + " " + code + " " + msg));
        GameActivity activity = startGame();
        settle(2000);
        String calls = System.getProperty("host.calls", "");
        Map<String, Object> plugins = new HashMap<>();
        try (BufferedReader in = new BufferedReader(calls.isEmpty() ? new InputStreamReader(System.in) : new FileReader(calls))) {
            int number = 0;
            for (String line; (line = in.readLine()) != null; ) {
                number++;
                String[] parts = line.trim().split("\\s+", 3);
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                System.out.println("call " + line.trim());
                if (parts[0].equals("gbridge")) { // the game engine: opens the bridge's tunnel once, calls by name
                    if (plugins.putIfAbsent("gbridge", activity) == null) {
                        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true); // as on a device: alarms fire on time
                        com.bytedance.ttgame.framework.gbridge.GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> System.out.println("gbridge " + name + " " + json));
                    }
                    String answer = com.bytedance.ttgame.framework.gbridge.GBridgeManager.call("tunnel_unity", parts[1], parts.length > 2 ? parts[2] : null);
                    System.out.print(answer == null ? "" : "gbridge " + parts[1] + " " + answer + "\n");
                    settle(1000);
                    showScreen(number);
                    continue;
                }
                if (parts[0].equals("rn")) { // a React Native page: calls <module>.<method> of the RN bridge
                    rnCall(activity, parts[1], parts.length > 2 ? parts[2] : null);
                    settle(1000);
                    showScreen(number);
                    continue;
                }
                JsonArray arguments = parts.length > 2 && parts[2].startsWith("[") ? JsonParser.parseString(parts[2]).getAsJsonArray() : new JsonArray();
                Object returned;
                if (parts[0].equals("server")) {
                    returned = serverCall(parts[1], arguments);
                } else if (parts[0].equals("back") || parts[0].equals("page") || parts[0].equals("pick") || parts[0].equals("tap")) {
                    if (parts[0].equals("back")) {
                        back();
                    } else if (parts[0].equals("pick")) {
                        pick(line.trim().substring(4).trim());
                    } else if (parts[0].equals("tap")) {
                        tap(line.trim().substring(3).trim());
                    } else {
                        pageCall(parts[1], parts.length > 2 ? parts[2] : null);
                    }
                    returned = null;
                } else if (parts[0].equals("click") || parts[0].equals("type")) { // the user on the top screen
                    boolean click = parts[0].equals("click");
                    View view = view(parts[1], click && parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 1);
                    if (view == null) {
                        System.out.println("no view " + parts[1] + " shows");
                    } else if (click) {
                        // a touch on a view that takes none lands on the one around it that does (a list's row)
                        while (!view.isClickable() && view.getParent() instanceof View) {
                            view = (View) view.getParent();
                        }
                        view.performClick();
                    } else {
                        view.requestFocus();
                        ((TextView) view).setText(parts.length > 2 ? parts[2] : "");
                    }
                    returned = null;
                } else if (parts[0].equals("com.bytedance.ttgame.rocketapi.Rocket") || Class.forName(parts[0]).isInterface()) {
                    Class<?> type = Class.forName(parts[0]);
                    Object service = type.isInterface()
                            ? com.bytedance.ttgame.rocketapi.Rocket.getInstance().getComponent(type.asSubclass(com.bytedance.ttgame.framework.module.spi.IModuleApi.class))
                            : com.bytedance.ttgame.rocketapi.Rocket.getInstance();
                    if (service == null) {
                        System.out.println("no service " + parts[0]);
                        showScreen(number);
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
                showScreen(number);
            }
        }
    }
}
