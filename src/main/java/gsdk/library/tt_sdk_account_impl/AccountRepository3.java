/*
 * Declares three operations on the kept accounts: loading them, deleting one and entering the game
 * again with one. Each answers through a LiveData of a Resource that callers observe for the
 * outcome.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.List;

public interface AccountRepository3 {
    LiveData<Resource<List<UserInfoData>>> loadHistoryAccounts();

    LiveData<Resource<UserInfoData>> deleteUserAccount(UserInfoData userInfo);

    LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfo);
}
