/*
 * Works out how many logins may be cached, from the login info config.
 */
package gsdk.library.wrapper_account;

import org.json.JSONObject;

public class LoginCacheConfig {
    public static String MAX_CACHE_NUMBER = "max_cache";

    public static int getMaxCacheNumber() {
        int currentCacheNumber;
        JSONObject config = ServiceRegistry.getService(LoginConfigService.class).getLoginInfoConfig();
        int canCacheNumber = CacheDefaults.CACHE_NUMBER;
        // Uses CacheDefaults.CACHE_NUMBER when there is no config or it lacks max_cache; a
        // configured value of -3 is clamped to 0.
        if (config != null) {
            currentCacheNumber = config.optInt(MAX_CACHE_NUMBER, canCacheNumber);
        } else {
            currentCacheNumber = canCacheNumber;
        }
        if (currentCacheNumber < 0) {
            return 0;
        }
        return currentCacheNumber;
    }
}
