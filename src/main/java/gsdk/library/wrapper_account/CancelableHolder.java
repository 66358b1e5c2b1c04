/*
 * Holds one Cancelable and forwards cancel() to it, doing nothing while none has been set.
 */
package gsdk.library.wrapper_account;

public abstract class CancelableHolder {
  public Cancelable cancelable;
  public void setCancelable(Cancelable cancelable) {
    this.cancelable = cancelable;
  }
  public void cancel() {
    CancelableTask cancelableTask = this.cancelable;
    if (cancelableTask != null) {
      cancelableTask.cancel();
    }
  }
}
