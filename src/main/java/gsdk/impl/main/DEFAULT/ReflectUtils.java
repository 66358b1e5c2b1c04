package gsdk.impl.main.DEFAULT;

import java.lang.reflect.Method;

/**
 * Calls a static method by name, whatever its access, with the arguments given.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Object[] args) throws Exception {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
