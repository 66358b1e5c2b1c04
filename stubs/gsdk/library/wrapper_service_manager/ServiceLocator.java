// Stand-in for the service locator of the SDK's libraries
// (gsdk.library.wrapper_service_manager.ServiceLocator): getService finds the implementation of an
// interface that the app names in META-INF/services, and keeps it.
package gsdk.library.wrapper_service_manager;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (!found.hasNext()) {
                return null;
            }
            service = found.next();
            services.put(type, service);
        }
        return (T) service;
    }
}
