/*
 * Stores each enqueued callback in pendingItem, then hands it to the subclass's handleItem.
 */
package gsdk.library.wrapper_account;

public abstract class AbstractRequestQueue<T extends ApiCallback2<U>, U extends ApiResponse2> implements
    RequestQueue<T, U> {
  public T pendingItem;
  @Override public void enqueue(T item) {
    pendingItem = item;
    handleItem(item);
  }
  public abstract void handleItem(T item);
}
