/*
 * Declares the Retrofit-style calls for account codes; each posts a form-encoded field map to a
 * path under bsdk/api/account/account_code, and the AddCommonParam boolean decides whether the
 * network layer adds its common parameters. The three code calls return AccountCodeResponse while
 * the login returns UserInfoResponse. Each method returns a Call that does nothing until the
 * caller executes or enqueues it.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

import gsdk.library.tt_sdk_account_impl.AccountCodeResponse;

/**
 * The BSDK account server's account codes: the logged-in user's code with a password (create,
 * query, modify the password), and a login with code and password (ChannelConstants.BSDK_SERVER_URL).
 */
public interface AccountCodeApi {
    @FormUrlEncoded
    @POST("bsdk/api/account/account_code/create")
    Call<AccountCodeResponse> createAccountCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("bsdk/api/account/account_code/query")
    Call<AccountCodeResponse> queryAccountCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /**
     * Takes the old and new password in params; a wrong old password is reported in the response,
     * not by this call.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/account_code/modify")
    Call<AccountCodeResponse> modifyAccountCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /**
     * Unlike the other three, answers with UserInfoResponse, the same type as the other logins,
     * since success logs the user in.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/account_code/login")
    Call<UserInfoResponse> LoginAccountCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);
}
