// Stand-in for the JS-bridge library's matcher (shrunk name Matcher2): whether a call's message
// matches a target.
package gsdk.library.wrapper_jsbridge;

public interface Matcher2<T> {
    boolean match(T target, BridgeMessage message);
}
