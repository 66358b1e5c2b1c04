package gsdk.library.wrapper_settings_manager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Proxy;

/**
 * Makes a manager's server settings interfaces (ISettings): each method returns the setting of its
 * name from the manager's latest settings, as the method's type; and keeps new settings.
 */
public class LogSender {

    @SuppressWarnings("unchecked")
    public <T> T getSettings(Class<T> type, BaseBridgeMethod environment, String settingsId) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            AppLog appLog = AppLogRegistry.getInstance(environment.getContext()).load(settingsId);
            Object value = appLog == null || appLog.settings == null ? null : appLog.settings.opt(method.getName());
            return convert(value, method.getReturnType());
        });
    }

    public void updateSettings(AppLog appLog, BaseBridgeMethod environment) {
        AppLogRegistry.getInstance(environment.getContext()).save(environment.getId(), appLog);
    }

    /** A setting (JSON value, or text) as the type asked; absent: null, or 0 / false for a primitive. */
    static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return type == boolean.class ? Boolean.FALSE
                    : type.isPrimitive() && type != void.class ? convert("0", type) : null;
        }
        String text = value.toString();
        if (type == String.class) {
            return text;
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == int.class || type == Integer.class) {
            return (int) Double.parseDouble(text);
        } else if (type == long.class || type == Long.class) {
            return parseLong(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type == JSONObject.class) {
            return value instanceof JSONObject ? value : new JSONObject(text);
        } else if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : new JSONArray(text);
        }
        return value;
    }

    /** Whole numbers exactly; other numeric text through double as before. */
    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(text);
        }
    }
}
