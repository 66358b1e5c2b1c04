package gsdk.library.wrapper_account;

/** Answers one method the verify page calls (null: no answer). */
public interface BridgeMethodHandler {
    String handle(DialogCallback dialogCallback, BridgeMessage bridgeMessage);

    String methodName();
}
