/*
 * An ApiCallback2 receiving UserDeviceLoginResponse, the callback type userDeviceLogin takes.
 */
package gsdk.library.wrapper_account;

public abstract class AsyncTask2 extends ApiCallback2<UserDeviceLoginResponse> {
}
