/*
 * Lets the holder of a started task stop it by calling cancel.
 */
package gsdk.library.wrapper_account;

public interface CancelableTask {
    void cancel();
}
