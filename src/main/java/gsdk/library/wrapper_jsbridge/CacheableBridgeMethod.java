/*
 * Bridge method base that keeps a ResponseCache supplied at construction; subclasses implement
 * config, taking a handler and JSON settings.
 */
package gsdk.library.wrapper_jsbridge;

import org.json.JSONObject;

public abstract class CacheableBridgeMethod<T, B extends CacheEntry>
        extends BaseBridgeMethod {

    public ResponseCache<T, B> cache;

    public CacheableBridgeMethod(ResponseCache<T, B> cache) {
        this.cache = cache;
    }

    public abstract void config(BaseImHandler imHandler, JSONObject jsonObject);

}
