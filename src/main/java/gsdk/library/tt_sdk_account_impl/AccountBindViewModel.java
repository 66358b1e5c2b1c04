/*
 * Runs three account operations, bind, unbind and force rebind, each as a pair of a trigger
 * LiveData and a result LiveData. A start method stores the caller's map in that operation's
 * trigger. Transformations.switchMap then passes the map to the matching request method, and the
 * LiveData that method returns becomes the source of the exposed bindData, unBindData or
 * forceRebindData. The mapping only runs while the exposed LiveData has an active observer.
 * Because the trigger keeps its last value, an observer that attaches after a start call still
 * gets that request run.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

public class AccountBindViewModel extends ViewModel {

    /**
     * Trigger values are the request parameters. setValue must be called on the main thread, and
     * each call fires the switchMap again, even when the same map is passed twice.
     */
    public final MutableLiveData<HashMap<String, Object>> forceRebindTrigger = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, Object>> bindTrigger = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, Object>> unBindTrigger = new MutableLiveData<>();

    public MutableLiveData<UserInfoResponse> bindLiveData = new MutableLiveData<>();
    public MutableLiveData<UserInfoResponse> unBindLiveData = new MutableLiveData<>();
    public MutableLiveData<UserInfoResponse> forceRebindLiveData = new MutableLiveData<>();

    public BindService repository = new BindRepository();

    /**
     * When a new trigger value arrives, switchMap stops forwarding from the repository LiveData of
     * the earlier request, so only the latest request's result reaches observers.
     */
    public LiveData bindData = Transformations.switchMap(bindTrigger,
            (input) -> requestBind((HashMap) input));

    public LiveData unBindData = Transformations.switchMap(unBindTrigger,
            (input) -> requestUnBind((HashMap) input));

    public LiveData forceRebindData = Transformations.switchMap(forceRebindTrigger,
            (input) -> requestForceRebind((HashMap) input));

    private LiveData requestBind(HashMap input) {
        // A null trigger value yields NullLiveData.create() and makes no repository call.
        if (input == null) {
            return NullLiveData.create();
        }

        return repository.bindOrChangeBind(input);
    }

    private LiveData requestUnBind(HashMap input) {
        if (input == null) {
            return NullLiveData.create();
        }

        return repository.unBind(input);
    }

    private LiveData requestForceRebind(HashMap input) {
        if (input == null) {
            return NullLiveData.create();
        }
        return repository.bindOrChangeBind(input);
    }

    public void startForceReBind(HashMap<String, Object> userInfo) {
        forceRebindTrigger.setValue(userInfo);
    }

    public void startBind(HashMap<String, Object> extra) {
        bindTrigger.setValue(extra);
    }

    public void startUnBind(HashMap<String, Object> extra) {
        unBindTrigger.setValue(extra);
    }

    public LiveData<Resource<UserInfoResponse>> getBindData() {
        return bindData;
    }

    public LiveData<Resource<UserInfoResponse>> getUnBindData() {
        return unBindData;
    }

    public LiveData<Resource<UserInfoResponse>> getForceRebindData() {
        return forceRebindData;
    }

    public MutableLiveData<UserInfoResponse> getBindLiveData() {
        return bindLiveData;
    }

    public MutableLiveData<UserInfoResponse> getUnBindLiveData() {
        return unBindLiveData;
    }

    public MutableLiveData<UserInfoResponse> getForceRebindLiveData() {
        return forceRebindLiveData;
    }

}
