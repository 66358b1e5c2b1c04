package gsdk.library.wrapper_account;

/** The verify page's script bridge: runs a call on the page; false when no page takes it. */
public interface JsCallBridge {
    boolean callJsCode(String jsCode);
}
