/*
 * Runs visitor binding. startBindVisitor pushes isCheckBind into the trigger, and switchMap turns
 * each new value into a fresh repository.bindVisitor call whose LiveData feeds resultLiveData.
 * Requests start only while resultLiveData has an active observer.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public class BindVisitorViewModel extends ViewModel {
    public MutableLiveData triggerLiveData;
    public LiveData resultLiveData;

    public BindVisitorViewModel(AccountRepository repository) {
        triggerLiveData = new MutableLiveData();
        resultLiveData = Transformations.switchMap(triggerLiveData, input -> {
            // The trigger is a raw MutableLiveData, so this cast depends on startBindVisitor being
            // the only writer.
            return repository.bindVisitor((Integer) input);
        });
    }

    public LiveData<Resource<UserInfoResponse>> bindVisitor() {
        return resultLiveData;
    }

    public void startBindVisitor(int isCheckBind) {
        // setValue must be called on the main thread.
        triggerLiveData.setValue(isCheckBind);
    }
}
