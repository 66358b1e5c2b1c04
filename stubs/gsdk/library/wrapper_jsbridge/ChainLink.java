// Stand-in for the JS-bridge library's filter link (gsdk.library.wrapper_jsbridge.ChainLink): decides
// on a call's message for a target, or hands it on along the chain.
package gsdk.library.wrapper_jsbridge;

public interface ChainLink<T> {
    boolean handle(T target, BridgeMessage message, FilterChain<T> chain);
}
