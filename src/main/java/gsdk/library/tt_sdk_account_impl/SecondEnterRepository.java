/*
 * Turns a kept UserInfoData into a LiveData carrying a Resource-wrapped UserInfoResponse, in two
 * variants: secondEnterGame and secondEnterGameCn.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public interface SecondEnterRepository {
    LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfoData);

    LiveData<Resource<UserInfoResponse>> secondEnterGameCn(UserInfoData userInfoData);
}
