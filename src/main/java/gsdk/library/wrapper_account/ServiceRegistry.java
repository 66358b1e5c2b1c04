package gsdk.library.wrapper_account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The passport layer's services (sign-in APIs, monitors), one implementation per interface. */
public class ServiceRegistry {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
