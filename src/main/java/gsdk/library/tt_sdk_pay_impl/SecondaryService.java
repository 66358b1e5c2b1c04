/*
 * Empty marker type for the pay SDK's secondary service; it declares no methods.
 */
package gsdk.library.tt_sdk_pay_impl;

public interface SecondaryService {
}
