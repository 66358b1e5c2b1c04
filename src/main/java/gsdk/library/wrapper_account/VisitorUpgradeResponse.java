package gsdk.library.wrapper_account;

public class VisitorUpgradeResponse extends ApiResponse2 {
    /** Whether the device's visitor is still a visitor (not bound to an account). */
    public boolean isVisitor;

    public VisitorUpgradeResponse(boolean success, int api) {
        super(success, api);
    }
}
