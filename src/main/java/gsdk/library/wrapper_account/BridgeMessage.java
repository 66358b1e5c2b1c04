package gsdk.library.wrapper_account;

/** A call of the verify page: its method, its parameters (JSON) and the id its answer goes to. */
public class BridgeMessage {
    public String method;
    public String params;
    public String callbackId;
}
