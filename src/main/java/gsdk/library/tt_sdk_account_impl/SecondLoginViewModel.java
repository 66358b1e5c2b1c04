/*
 * Re-enters the game for a stored user. startSecondLogin sets userInfoTrigger, and switchMap maps
 * each value to secondEnterGame, or to secondEnterGameCn on the CN flavor. secondLoginResult
 * exposes the request that is currently active.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public class SecondLoginViewModel extends ViewModel {

    public LiveData secondLoginResultLiveData;

    public final MutableLiveData<UserInfoData> userInfoTrigger = new MutableLiveData<>();

    public SecondLoginViewModel(SecondEnterRepository repository) {
        secondLoginResultLiveData = Transformations.switchMap(userInfoTrigger, input -> {
            // A null user maps to NullLiveData instead of calling the repository, so no request is
            // made for it.
            if (input == null) {
                return NullLiveData.create();
            }
            LiveData<Resource<UserInfoResponse>> result;
            // Unlike LoginViewModel, the flavor is checked on every trigger, not once at
            // construction.
            if(!FlavorUtilKt.isCnFlavor()) {
                result = repository.secondEnterGame(input);
            }else{
                result = repository.secondEnterGameCn(input);
            }
            return result;
        });
    }

    public LiveData<Resource<UserInfoResponse>> secondLoginResult() {
        return secondLoginResultLiveData;
    }

    public void startSecondLogin(UserInfoData userInfoData) {
        userInfoTrigger.setValue(userInfoData);
    }
}
