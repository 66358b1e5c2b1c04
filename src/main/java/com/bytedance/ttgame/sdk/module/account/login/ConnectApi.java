package com.bytedance.ttgame.sdk.module.account.login;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

/** The BSDK account server's connect call: a kept account gets a platform account connected. */
public interface ConnectApi {
    @FormUrlEncoded
    @POST("bsdk/api/account/bind_connect")
    Call<UserInfoResponse> bindConnect(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Long> params);
}
