/*
 * Ordered list of links walked by a shared cursor: each link reaches the next one by calling
 * proceed.
 */
package gsdk.library.wrapper_jsbridge;

import java.util.ArrayList;
import java.util.List;

public class FilterChain<T> {
    public static final boolean DEFAULT_RESULT = false;

    public final boolean defaultResult;

    public List<ChainLink> links;
    public int index;

    public void reset() {
        this.index = 0;
    }

    public FilterChain() {
        this.defaultResult = DEFAULT_RESULT;
        this.links = new ArrayList<>();
        this.index = 0;
    }

    public FilterChain(boolean defaultResult) {
        this.defaultResult = defaultResult;
        this.links = new ArrayList<>();
        this.index = 0;
    }

    public FilterChain addLink(ChainLink link) {
        links.add(link);
        return this;
    }

    /**
     * With two links that both pass on, proceed runs link 0, then link 1, then returns
     * defaultResult at index 2; index stays there until reset.
     */
    public boolean proceed(T target, BridgeMessage message) {
        if (index == links.size()) {
            return defaultResult;
        }
        return links.get(index++).handle(target, message, this);
    }
}
