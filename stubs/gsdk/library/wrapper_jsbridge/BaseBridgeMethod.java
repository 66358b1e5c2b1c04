// Stand-in for the JS-bridge library's base of a bridge method object
// (gsdk.library.wrapper_jsbridge.BaseBridgeMethod).
package gsdk.library.wrapper_jsbridge;

public abstract class BaseBridgeMethod {
}
