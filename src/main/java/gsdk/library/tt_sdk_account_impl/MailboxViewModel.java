/*
 * Turns email and code inputs into request results. Each start method sets an input LiveData, and
 * a switchMap passes the new value to the repository and exposes the returned resource.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public class MailboxViewModel extends ViewModel {
    public LiveData<Resource<UserInfoResponse>> sendEmailCodeData;
    public LiveData<Resource<UserInfoResponse>> bindEmailData;

    public MutableLiveData<String> emailInput = new MutableLiveData<>();
    public MutableLiveData<String> bindCodeInput = new MutableLiveData<>();


    public MailboxViewModel(MailboxRepository mailboxRepository) {
        // Each new input replaces the previous request's source, so only the latest send or bind
        // result reaches observers. Nothing runs until the result LiveData is observed.
        sendEmailCodeData = Transformations.switchMap(emailInput, mailboxRepository::sendEmailCode);
        bindEmailData = Transformations.switchMap(bindCodeInput, mailboxRepository::bindEmail);
    }

    /**
     * Setting the same email again still starts a fresh request, because setValue dispatches every
     * time and the repository returns a new LiveData.
     */
    public void startSendEmailCode(String email) {
        emailInput.setValue(email);
    }

    public LiveData<Resource<UserInfoResponse>> sendEmailCodeResult() {
        return sendEmailCodeData;
    }

    public void startBindEmail(String code) {
        bindCodeInput.setValue(code);
    }

    public LiveData<Resource<UserInfoResponse>> bindEmailResult() {
        return bindEmailData;
    }


}
