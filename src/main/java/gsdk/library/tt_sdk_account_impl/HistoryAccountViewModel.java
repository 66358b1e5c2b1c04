/*
 * Exposes three account flows to the history screen, each driven by a trigger LiveData. Setting a
 * trigger makes the matching switchMap call the repository, and the observer reads the mapped
 * result. History loading and second login go through SwitchMapper into MediatorSingleLiveEvent,
 * while deletion uses Transformations.switchMap into plain LiveData. A null delete or login input
 * maps to NullLiveData instead of calling the repository.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.List;

public class HistoryAccountViewModel extends ViewModel {

    public MediatorSingleLiveEvent<Resource<List<UserInfoData>>> historyAccountsResult;
    public LiveData<Resource<UserInfoData>> deleteResult;
    public MediatorSingleLiveEvent<Resource<UserInfoResponse>> secondLoginResultData;


    /**
     * The mapping function ignores this value; only the act of setting it matters.
     */
    public final MutableLiveData<Object> historyTrigger = new MutableLiveData<>();
    public final MutableLiveData<UserInfoData> deleteTrigger = new MutableLiveData<>();
    public final MutableLiveData<Long> userIdTrigger = new MutableLiveData<>();
    public final MutableLiveData<UserInfoData> secondLoginTrigger = new MutableLiveData<>();

    public void startQueryHistoryData() {
        // setValue must be called on the main thread.
        historyTrigger.setValue(null);
    }

    public MediatorSingleLiveEvent<Resource<List<UserInfoData>>> queryHistoryAccounts() {
        return historyAccountsResult;
    }

    public void startDeleteData(UserInfoData userInfoData) {
        deleteTrigger.setValue(userInfoData);
    }

    public LiveData<Resource<UserInfoData>> deleteAccount() {
        return deleteResult;
    }

    public void startSecondLogin(UserInfoData userInfoData) {
        secondLoginTrigger.setValue(userInfoData);
    }

    public MediatorSingleLiveEvent<Resource<UserInfoResponse>> secondLoginResult() {
        return secondLoginResultData;
    }

    /**
     * The mappings are wired once here, so every result field is set before any start method runs.
     * With the standard switchMap, a trigger reaches the repository only while its result is
     * observed.
     */
    public HistoryAccountViewModel(AccountRepository3 accountRepository) {
        historyAccountsResult = SwitchMapper.switchMap(historyTrigger, input -> accountRepository.loadHistoryAccounts());

        deleteResult = Transformations.switchMap(deleteTrigger, input -> {
            if (input == null) {
                return NullLiveData.create();
            }
            return accountRepository.deleteUserAccount(input);
        });

        secondLoginResultData = SwitchMapper.switchMap(secondLoginTrigger, user -> {
            if (user == null) {
                return NullLiveData.create();
            }
            return accountRepository.secondEnterGame(user);
        });


    }


}
