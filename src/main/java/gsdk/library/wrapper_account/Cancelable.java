package gsdk.library.wrapper_account;

/** A request under way that its callback can cancel. */
public interface Cancelable extends CancelableTask {
}
