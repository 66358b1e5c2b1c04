/*
 * Account operations, each returning a LiveData of Resource that the caller observes: a visitor
 * login with an isCreate flag and a user, login from a parameter map in two variants, and the
 * visitor status query. saveLoginAccount takes a user and returns nothing.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import java.util.HashMap;

public interface AccountRepository2 {
    LiveData<Resource<UserInfoResponse>> visitorLogin(boolean isCreate, UserInfoData bspUserInfoData);

    void saveLoginAccount(UserInfoData userInfoData);

    LiveData<Resource<UserInfoResponse>> accountLogin(HashMap<String, Object> params);

    LiveData<Resource<UserInfoResponse>> accountLoginCn(HashMap<String, Object> params);

    LiveData<Resource<VisitorStatusResponse>> visitorStatus();
}
