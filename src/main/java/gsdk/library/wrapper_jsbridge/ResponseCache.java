/*
 * Keyed cache of loaded entries with a time-to-live: getOrLoad answers from the cache when fresh,
 * otherwise asks the subclass to load, and the LoadRequest it passes later writes the result back.
 * Both paths deliver the entry through onCacheHit, while a miss returns null at once. Entries live
 * in a 16-slot access-ordered map, so the least recently used key is dropped when a seventeenth
 * arrives.
 */
package gsdk.library.wrapper_jsbridge;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ResponseCache<T, B extends CacheEntry> {

    /**
     * 600000 ms, ten minutes.
     */
    public static final long DEFAULT_TTL_MS = 600000L;
    public final Map<String, B> entries = new LruMap<>(16, 16);
    public final long ttl;

    public ResponseCache() {
        this.ttl = DEFAULT_TTL_MS;
    }

    public ResponseCache(long ttl) {
        // Negative values fall back to the default; zero makes lookups miss as long as the clock
        // moves forward.
        if (ttl < 0) {
            this.ttl = DEFAULT_TTL_MS;
        } else {
            this.ttl = ttl;
        }
    }

    /**
     * Joins the values in iteration order with underscores, dropping the final one: values 1 and 2
     * give 1_2. Keys are ignored, and an empty map yields null.
     */
    public String buildKey(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.values()) {
            sb.append(key).append("_");
        }

        String s = null;
        if (params.size() > 0) {
            s = sb.toString().substring(0, sb.length() - 1);
        }

        return s;
    }

    public B getOrLoad(T target, Map<String, String> params, LoadRequest<T, B> request) {
        String key = buildKey(params);
        B entry = entries.get(key);
        if (entry != null && System.currentTimeMillis() - entry.timestamp < ttl) {
            onCacheHit(target, entry);
            return entry;
        }

        // Stamps the request so complete knows where to store the entry and which target to
        // notify.
        LoadRequest.setKey(request, key);
        LoadRequest.setTarget(request, target);
        LoadRequest.setCache(request, this);
        loadFromNetwork(params, request);

        return null;
    }

    private void cacheAndDispatch(String key, T target, B entry) {
        entries.put(key, entry);
        onCacheHit(target, entry);
    }

    //缓存数据可用时回调
    public abstract void onCacheHit(T target, B entry);

    //未命中缓存时加载数据，完成后通过 LoadRequest.complete 写入缓存
    public abstract void loadFromNetwork(Map<String, String> params, LoadRequest<T, B> request);

    public static void store(ResponseCache cache, String key, Object target, CacheEntry entry) {
        cache.cacheAndDispatch(key, target, entry);
    }

    public static class LoadRequest<T, B extends CacheEntry> {
        public ResponseCache<T, B> cache;
        public T target;
        public String key;

        public static <T, B extends CacheEntry> ResponseCache<T, B> setCache(LoadRequest<T, B> request, ResponseCache<T, B> cache) {
            return request.cache = cache;
        }

        public static <T, B extends CacheEntry> T setTarget(LoadRequest<T, B> request, T target) {
            return request.target = target;
        }

        public static <T, B extends CacheEntry> String setKey(LoadRequest<T, B> request, String key) {
            return request.key = key;
        }

        /**
         * A null entry is dropped: nothing is cached and onCacheHit is not called.
         */
        public void complete(B entry) {
            if (entry != null) {
                entry.timestamp = System.currentTimeMillis();
                ResponseCache.store(cache, key, target, entry);
            }
        }
    }

    public static class LruMap<K, V> extends LinkedHashMap<K, V> {
        public final int maxSize;

        public LruMap(int maxSize, int initialCapacity) {
            this(maxSize, initialCapacity, false);
        }

        public LruMap(int maxSize, int initialCapacity, boolean accessOrder) {
            super(initialCapacity, 0.75f, true);
            this.maxSize = maxSize;

            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        /**
         * Called by LinkedHashMap after each put; size 17 with maxSize 16 evicts the least
         * recently accessed entry.
         */
        @Override
        public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > maxSize;
        }
    }
}
