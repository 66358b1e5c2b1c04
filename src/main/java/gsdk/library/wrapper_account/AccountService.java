package gsdk.library.wrapper_account;

/** The Google account of the device that the game signed in with. */
public interface AccountService {
    void googleSignOut();
}
