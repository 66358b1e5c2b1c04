package gsdk.library.wrapper_account;

/** The passport user switched to, with its data. */
public class SwitchAuthResult extends ProfileResponse {
    public SwitchAuthResult(boolean success, int api) {
        super(success, api);
    }
}
