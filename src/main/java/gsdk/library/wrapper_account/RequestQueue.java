/*
 * Takes passport callbacks, each typed to the ApiResponse2 subtype U it receives.
 */
package gsdk.library.wrapper_account;

public interface RequestQueue<T extends ApiCallback2<U>, U extends ApiResponse2> {
    void enqueue(T item);
}
