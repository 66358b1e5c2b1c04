/*
 * Caches SharedPreferences by file name over a static application context, and stores or reads
 * single values by their runtime type. initSpManager must run first; until then every lookup
 * throws IllegalArgumentException. put picks the editor method from the object's class and applies
 * the edit. get picks the reader from the default value's class and returns that default when
 * reading fails with an exception.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Description: SharedPreferences存储工具
 *
 */
public class SpManager {

    public static Context appContext = null;
    /**
     * Keyed by file name. Each entry is added on first request, opened in private mode, and never
     * removed.
     */
    public static final Map<String, SharedPreferences> sharedPreferencesCache = new HashMap<>();

    public static void initSpManager(Context context) {
        appContext = context;
    }

    public static SharedPreferences getPreferences(String spName) {
        if (appContext == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // Two calls with the same name open the file once; the second call returns the cached
        // instance.
        SharedPreferences temp = sharedPreferencesCache.get(spName);
        if (temp == null) {
            temp = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sharedPreferencesCache.put(spName, temp);
        }
        return temp;
    }


    /**
     * put 任何对象到sp本地存储
     */
    @SuppressWarnings({"unchecked"})
    public static <T> void put(@NonNull String sp, String key, T object) {
        SharedPreferences sharedPreferences = getPreferences(sp);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null key, a null object, or a type outside Integer, Long, Boolean, Float, Set and
        // String writes nothing, but apply still runs on the empty editor.
        if (null != key) {
            if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Set<?>) {
                // The set is cast to Set<String> without a check, so its elements must be strings.
                editor.putStringSet(key, (Set<String>) object);
            } else if (object instanceof String) {
                editor.putString(key, String.valueOf(object));
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the value.
        editor.apply();
    }

    /**
     * 从sp本地存储 get 任何对象
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T get(@NonNull String sp, @NonNull String key, @NonNull T t) {
        SharedPreferences sharedPreferences = getPreferences(sp);
        T result;
        try {
            // The default value's class also chooses the reader: get(sp, key, 0) reads an int and
            // get(sp, key, 0L) reads a long.
            Class<?> clazz = t.getClass();
            if (clazz == String.class) {
                result = (T) sharedPreferences.getString(key, (String) t);
            } else if (clazz == Integer.class) {
                result = (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) t));
            } else if (clazz == Float.class) {
                result = (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) t));
            } else if (clazz == Long.class) {
                result = (T) Long.valueOf(sharedPreferences.getLong(key, (Long) t));
            } else if (clazz == Boolean.class) {
                result = (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) t));
            } else if (Set.class.isAssignableFrom(clazz)) {
                result = (T) sharedPreferences.getStringSet(key, (Set<String>) t);
            } else {
                // AssertionError is an Error, not an Exception, so the catch below does not take
                // it and it reaches the caller.
                throw new AssertionError();
            }
        } catch (Exception e) {
            // A stored value of another type makes the typed getter throw ClassCastException. It
            // is caught here and the default is returned.
            e.printStackTrace();
            result = t;
        }
        return result;
    }

}
