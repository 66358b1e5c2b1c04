/*
 * Builds each local-settings interface as a dynamic proxy over one private preferences file per
 * settings id, opened once per getSettings call and shared by every call on that proxy. Reads and
 * writes go straight to that file, with no fetch. Object's own methods are answered by the proxy
 * itself. Each other method name maps to a camel-cased key, and the stored text is converted by
 * LogSender.convert.
 */
package gsdk.library.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Proxy;
import java.util.Locale;

/**
 * Makes a manager's local settings interfaces (ILocalSettings), kept on the device in the
 * preferences file "local_settings_<id>": setFoo(value) keeps foo, getFoo() / isFoo() / foo()
 * returns it as the method's type.
 */
public class WsConnection {

    @SuppressWarnings("unchecked")
    public <T> T getSettings(Class<T> type, BaseBridgeMethod environment, String settingsId) {
        SharedPreferences preferences = environment.getContext()
                .getSharedPreferences("local_settings_" + settingsId, Context.MODE_PRIVATE);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            String name = method.getName();
            if (name.startsWith("set") && args != null && args.length == 1) {
                // Values are kept as text through toString. A null argument goes to putString as
                // null, which removes the key, so later reads see it as absent.
                preferences.edit().putString(key(name.substring(3)), args[0] == null ? null : args[0].toString()).apply();
                return null;
            }
            // Example: setMaxCount(5) keeps "maxCount"="5". getMaxCount() returning int then reads
            // "5" and gives 5, and with nothing stored gives 0.
            String key = key(name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name);
            return LogSender.convert(preferences.getString(key, null), method.getReturnType());
        });
    }

    private static String key(String name) {
        return name.isEmpty() ? name : name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1);
    }
}
