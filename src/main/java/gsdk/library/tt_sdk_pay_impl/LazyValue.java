/*
 * Caches the first non-null create(args) result using double-checked locking. Arguments passed on
 * later calls are ignored, and a null result lets the next get call create again.
 */
package gsdk.library.tt_sdk_pay_impl;

public abstract class LazyValue<T> {

    public volatile T value;

    public final T get(Object... args) {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    this.value = this.create(args);
                }
            }
        }
        return this.value;
    }

    public abstract T create(Object... args);

}
