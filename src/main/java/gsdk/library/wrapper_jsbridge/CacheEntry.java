/*
 * Base for cached values; LoadRequest.complete stamps timestamp, which getOrLoad compares against
 * the cache's ttl.
 */
package gsdk.library.wrapper_jsbridge;

public abstract class CacheEntry {
    public long timestamp;
}
