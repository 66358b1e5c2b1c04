/*
 * Declares the Retrofit-style calls that change a user's bindings and end a session, each posting
 * a form-encoded field map under bsdk/api/account. Bind and unbind answer as LiveData of
 * ApiResponse carrying the updated UserInfoResponse, for callers that observe the result; logout
 * answers with a BaseResponse in a Call the caller must execute or enqueue.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

/** The BSDK account server's bind management: bind (or change the binding), unbind, logout. */
public interface AccountManagementApi {
    /**
     * One path serves both a first binding and a change of binding; which one happens depends only
     * on the fields in params.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/bind")
    LiveData<ApiResponse<UserInfoResponse>> bindOrChangeBind(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /**
     * Returns the user info after the unbind, so a caller can refresh the bindings it shows.
     */
    @FormUrlEncoded
    @POST("bsdk/api/account/unbind")
    LiveData<ApiResponse<UserInfoResponse>> unBind(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** Logs out and ends the token on the server. */
    @FormUrlEncoded
    @POST("bsdk/api/account/logout")
    Call<BaseResponse> logoutAndSetTokenExpired(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);
}
