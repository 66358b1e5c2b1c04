package gsdk.library.wrapper_account;

/** Whether the passport calls go to a test server over plain http. */
public interface ProjectMode {
    boolean isProjectMode();
}
