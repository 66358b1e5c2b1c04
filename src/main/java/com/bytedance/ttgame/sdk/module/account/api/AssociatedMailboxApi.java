/*
 * Declares the two Retrofit-style calls for linking an e-mail address, each posting a form-encoded
 * String map under bsdk/api/account/email and answering as LiveData of ApiResponse with
 * UserInfoResponse.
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

/** The BSDK account server's e-mail association: a code sent to the address, then the binding. */
public interface AssociatedMailboxApi {
    /**
     * Params maps String to String here, unlike the Object maps of the other account APIs.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/email/send_code")
    LiveData<ApiResponse<UserInfoResponse>> sendEmailCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, String> params);

    /**
     * Answers with user info so a caller can show the new binding.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/email/bind")
    LiveData<ApiResponse<UserInfoResponse>> bindEmail(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, String> params);
}
