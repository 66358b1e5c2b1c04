/*
 * Declares the call that turns the logged-in guest into the platform account's user. The caller
 * observes the returned LiveData for the server's user answer.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

/** The BSDK account server's guest binding: the logged-in guest becomes the platform account's user. */
public interface MobileBindVisitorApi {
    /**
     * Form-encoded POST: each entry of params goes out as a form field with an integer value.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/bind_visitor")
    LiveData<ApiResponse<UserInfoResponse>> bindVisitor(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Integer> params);
}
