package gsdk.library.tt_sdk_pay_impl;

import android.os.SystemClock;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;

/**
 * A pay flow's trace id: the start time (uptime ms) the game layer stored under the flow's key in
 * the cache, or now when it stored none.
 */
public class PayTrace {
    public static long start(String key) {
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        Long stored = cache == null ? null : cache.getLong("gsdk_cache_repo", key, 0L);
        return stored == null || stored == 0L ? SystemClock.uptimeMillis() : stored;
    }
}
