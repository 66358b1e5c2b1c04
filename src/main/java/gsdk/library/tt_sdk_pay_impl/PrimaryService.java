package gsdk.library.tt_sdk_pay_impl;

/** Keeps the purchase tokens whose upload finally failed, until one is uploaded. */
public interface PrimaryService {
    void onTokenUploaded(String token);

    void onTokenUploadFailed(String token);
}
