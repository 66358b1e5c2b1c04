/*
 * Chain link that stops with true when matches holds for the message, otherwise hands it to the
 * next link.
 */
package gsdk.library.wrapper_jsbridge;

public abstract class AbstractChainLink<T> implements ChainLink<T> {

    public abstract boolean matches(T target, BridgeMessage message);

    @Override
    public boolean handle(T target, BridgeMessage message, FilterChain<T> chain) {
        if (matches(target, message)) {
            return true;
        }

        return chain.proceed(target, message);
    }
}
