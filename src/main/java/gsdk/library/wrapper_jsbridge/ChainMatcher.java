/*
 * Matcher that answers match by running its own FilterChain of links added through addLink.
 */
package gsdk.library.wrapper_jsbridge;

import org.jetbrains.annotations.NotNull;

public abstract class ChainMatcher<T> implements Matcher2<T> {

    public FilterChain<T> chain;

    public ChainMatcher() {
        this.chain = new FilterChain<>();
    }

    /**
     * Resets the chain after each run so the next message starts again at the first link.
     */
    public boolean runChain(T target, BridgeMessage message) {
        boolean result = chain.proceed(target, message);
        chain.reset();
        return result;
    }

    @Override
    public boolean match(T target, @NotNull BridgeMessage message) {
        return runChain(target, message);
    }

    public ChainMatcher<T> addLink(ChainLink<T> link) {
        chain.addLink(link);
        return this;
    }
}
