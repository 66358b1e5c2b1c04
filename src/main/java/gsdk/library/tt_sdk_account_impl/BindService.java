/*
 * Declares a bind or change-bind request and an unbind request. Each takes a map of request
 * parameters and answers through an observed LiveData Resource.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

public interface BindService {
    LiveData<Resource<UserInfoResponse>> bindOrChangeBind(HashMap<String, Object> param);

    LiveData<Resource<UserInfoResponse>> unBind(HashMap<String, Object> param);
}
