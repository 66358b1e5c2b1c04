/*
 * Starts a visitor bind for a user type and returns its result as a LiveData of Resource to
 * observe.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public interface AccountRepository {
    LiveData<Resource<UserInfoResponse>> bindVisitor(int userType);
}
