/*
 * Declares sending a code to an e-mail address and binding with that code; each answers through an
 * observed LiveData Resource.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public interface MailboxRepository {
    LiveData<Resource<UserInfoResponse>> sendEmailCode(String email);

    LiveData<Resource<UserInfoResponse>> bindEmail(String code);
}
