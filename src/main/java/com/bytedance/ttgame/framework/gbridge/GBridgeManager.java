package com.bytedance.ttgame.framework.gbridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.library.module_manager.BridgeModule;
import com.bytedance.ttgame.library.module_manager.Component;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game bridge. The game's engine opens a tunnel (init), which creates the bridge modules that
 * the components of the metadata asset list ("bridge" entries: component c, name N is the class
 * com.bytedance.ttgame.module.c.bridge.N), then calls them by call name (call). Async results and
 * the events a module registered go to the tunnel's listener.
 */
public class GBridgeManager {
    private static final String TAG = "GBridge";

    /** The call name is no module's. */
    public static final int CODE_NO_METHOD = -1;
    /** The call's arguments are not a JSON object, or a value does not fit its parameter. */
    public static final int CODE_BAD_ARGUMENTS = -2;
    /** The module method failed. */
    public static final int CODE_CALL_FAILED = -3;

    /** The engine side of a tunnel: gets each async result (by call name) and each event. */
    public interface TunnelListener {
        void onMessage(String name, String json);
    }

    private static final Map<String, TunnelListener> listeners = new HashMap<>();
    private static final Map<String, Set<String>> events = new HashMap<>();
    /** tunnel -> call name -> {module, method} */
    private static final Map<String, Map<String, Object[]>> methods = new HashMap<>();

    /** Opens a tunnel: creates the bridge modules the metadata lists, on this tunnel. */
    public static void init(String tunnel, IApplicationProvider application, TunnelListener listener) {
        synchronized (GBridgeManager.class) {
            listeners.put(tunnel, listener);
            methods.remove(tunnel);
        }
        for (Component component : ModuleManager.INSTANCE.getAllComponents()) {
            for (BridgeModule bridge : component.getBridges().values()) {
                String name = "com.bytedance.ttgame.module." + component.getName() + ".bridge." + bridge.getName();
                try {
                    Class<?> clazz = Class.forName(name);
                    Object module;
                    try {
                        module = clazz.getConstructor(String.class, IApplicationProvider.class).newInstance(tunnel, application);
                    } catch (NoSuchMethodException e) {
                        module = clazz.getConstructor(String.class).newInstance(tunnel);
                    }
                    registerModule((BaseModule) module);
                } catch (Throwable e) {
                    SdkLog.e(TAG, "create bridge module failed " + name + ": " + e);
                }
            }
        }
    }

    /** Makes the module's @GBridgeMethod methods callable on its tunnel. */
    public static synchronized void registerModule(BaseModule module) {
        Map<String, Object[]> calls = methods.get(module.getBridgeTunnel());
        if (calls == null) {
            calls = new HashMap<>();
            methods.put(module.getBridgeTunnel(), calls);
        }
        for (Method method : module.getClass().getMethods()) {
            GBridgeMethod annotation = method.getAnnotation(GBridgeMethod.class);
            if (annotation != null) {
                calls.put(annotation.callName(), new Object[]{module, method});
            }
        }
    }

    /**
     * Calls the method of callName with the parameters its @GBridgeParam names take from the JSON
     * object argument (a missing key gives null, 0 or false). Answers a sync method's result, or the
     * bridge's own error ({code, message}); an async call answers null and its module calls back.
     */
    public static String call(String tunnel, String callName, String arguments) {
        Object[] target;
        synchronized (GBridgeManager.class) {
            Map<String, Object[]> calls = methods.get(tunnel);
            target = calls == null ? null : calls.get(callName);
        }
        if (target == null) {
            return error(CODE_NO_METHOD, "no bridge method " + callName + " on tunnel " + tunnel);
        }
        JSONObject json;
        try {
            json = arguments == null || arguments.trim().isEmpty() ? new JSONObject() : new JSONObject(arguments);
        } catch (JSONException e) {
            return error(CODE_BAD_ARGUMENTS, "arguments of " + callName + " are not a JSON object: " + e.getMessage());
        }
        Method method = (Method) target[1];
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == GBridgeContext.class) {
                values[i] = new GBridgeContext(tunnel, callName);
                continue;
            }
            String key = "";
            for (Annotation a : method.getParameterAnnotations()[i]) {
                if (a instanceof GBridgeParam) {
                    key = ((GBridgeParam) a).value();
                }
            }
            try {
                values[i] = value(json.opt(key), types[i]);
            } catch (RuntimeException e) {
                return error(CODE_BAD_ARGUMENTS, "parameter " + key + " of " + callName + ": " + e.getMessage());
            }
        }
        Object result;
        try {
            result = method.invoke(target[0], values);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, callName + " failed: " + e.getCause());
            return error(CODE_CALL_FAILED, callName + " failed: " + e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return error(CODE_CALL_FAILED, callName + " failed: " + e);
        }
        if (!method.getAnnotation(GBridgeMethod.class).sync()) {
            return null;
        }
        if (result instanceof JSONObject) {
            return result.toString();
        }
        JSONObject answer = new JSONObject();
        BaseModule.add(answer, "data", result);
        return answer.toString();
    }

    /** The event may be sent on the tunnel from now on. */
    public static synchronized void registerEvent(String tunnel, String event) {
        Set<String> names = events.get(tunnel);
        if (names == null) {
            names = new HashSet<>();
            events.put(tunnel, names);
        }
        names.add(event);
    }

    /** Sends an event to the tunnel's listener; an event not registered on the tunnel is dropped. */
    public static void sendEvent(String tunnel, String event, JSONObject data) {
        synchronized (GBridgeManager.class) {
            Set<String> names = events.get(tunnel);
            if (names == null || !names.contains(event)) {
                SdkLog.e(TAG, "event " + event + " is not registered on tunnel " + tunnel);
                return;
            }
        }
        deliver(tunnel, event, data);
    }

    static void deliver(String tunnel, String name, JSONObject data) {
        TunnelListener listener;
        synchronized (GBridgeManager.class) {
            listener = listeners.get(tunnel);
        }
        if (listener == null) {
            SdkLog.e(TAG, "no listener on tunnel " + tunnel + " for " + name);
            return;
        }
        listener.onMessage(name, data == null ? "{}" : data.toString());
    }

    private static Object value(Object raw, Class<?> type) {
        if (raw == null || raw == JSONObject.NULL) {
            raw = null;
        }
        if (type == int.class || type == long.class || type == double.class || type == float.class) {
            Number n = raw instanceof Number ? (Number) raw
                    : raw instanceof String && !((String) raw).isEmpty() ? Double.valueOf((String) raw) : 0;
            return type == int.class ? (Object) n.intValue() : type == long.class ? (Object) n.longValue()
                    : type == double.class ? (Object) n.doubleValue() : (Object) n.floatValue();
        }
        if (type == boolean.class) {
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        }
        if (raw == null || type.isInstance(raw)) {
            return raw;
        }
        try {
            if (type == JSONObject.class) {
                return new JSONObject(raw.toString());
            }
            if (type == JSONArray.class) {
                return new JSONArray(raw.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        if (type == String.class) {
            return raw.toString();
        }
        return BaseModule.GSON.fromJson(raw.toString(), type);
    }

    private static String error(int code, String message) {
        SdkLog.e(TAG, message);
        JSONObject answer = new JSONObject();
        BaseModule.add(answer, "code", code);
        BaseModule.add(answer, "message", message);
        return answer.toString();
    }
}
