// Stand-in for the JS-bridge library's own module (gsdk.library.wrapper_jsbridge.JsBridge), which a
// page registers beside its modules; the library's built-in calls are not rebuilt, so it offers none.
package gsdk.library.wrapper_jsbridge;

public class JsBridge {
}
