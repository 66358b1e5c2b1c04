package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.agegate.ServerTimestampResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import gsdk.library.tt_sdk_account_impl.SuccessionCodeResponse;

import java.util.Map;

/** The BSDK account server's login calls (ChannelConstants.BSDK_SERVER_URL). */
public interface AccountApi {
    @FormUrlEncoded
    @POST("bsdk/api/account/visitor_login")
    LiveData<ApiResponse<UserInfoResponse>> visitorLogin(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** Logs in again with the token an earlier login gave. */
    @FormUrlEncoded
    @POST("bsdk/api/account/second_login")
    LiveData<ApiResponse<UserInfoResponse>> secondLogin(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("bsdk/api/account/second_login_cn")
    LiveData<ApiResponse<UserInfoResponse>> secondLoginCn(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** Logs in with a platform account (user_type, its access token). */
    @FormUrlEncoded
    @POST("bsdk/api/account/login")
    LiveData<ApiResponse<UserInfoResponse>> login(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("bsdk/api/account/login_cn")
    LiveData<ApiResponse<UserInfoResponse>> loginCn(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** Resets this device's guest: the server lets the visitor account go. */
    @FormUrlEncoded
    @POST("bsdk/api/account/release_guest")
    Call<ReleaseGuestResult> releaseGuest(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, String> params);

    /** The server's time (and the client's address as the server sees it). */
    @GET("bsdk/api/account/server_time")
    Call<ServerTimestampResponse> serverTimestamp(@AddCommonParam boolean addCommonParam);

    @POST("bsdk/api/account/visitor_status")
    LiveData<ApiResponse<VisitorStatusResponse>> visitorStatus(@AddCommonParam boolean addCommonParam);

    /** Whether the logged-in user opened the friend chain of platform_code (ChannelConstants.GSDK_SERVER_URL). */
    @FormUrlEncoded
    @POST("gsdk/account/friend_chain/permission")
    Call<ChainPermissionResponse> hasFriendChainPermission(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** The logged-in user's friends on platform_code (ChannelConstants.GSDK_SERVER_URL). */
    @FormUrlEncoded
    @POST("gsdk/account/friend_chain/info")
    Call<FriendChainInfoResponse> showFriendChainInfo(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** Logs in with the platform token of a passport login that had no login screen. */
    @FormUrlEncoded
    @POST("bsdk/api/account/login")
    Call<UserInfoResponse> loginI18nNoUi(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** The logged-in user's succession code: create it, look it up, change it; and log in with one. */
    @FormUrlEncoded
    @POST("bsdk/api/account/succession_code/create")
    LiveData<ApiResponse<SuccessionCodeResponse>> createCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("bsdk/api/account/succession_code/query")
    LiveData<ApiResponse<SuccessionCodeResponse>> queryCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("bsdk/api/account/succession_code/change")
    LiveData<ApiResponse<SuccessionCodeResponse>> changeCode(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("bsdk/api/account/succession_code/login")
    LiveData<ApiResponse<UserInfoResponse>> codeLogin(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);
}
