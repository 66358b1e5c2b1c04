// Stand-in for the JS-bridge library's rule type (gsdk.library.wrapper_jsbridge.BridgeRule), which
// its pending-rule list holds.
package gsdk.library.wrapper_jsbridge;

public class BridgeRule {
}
