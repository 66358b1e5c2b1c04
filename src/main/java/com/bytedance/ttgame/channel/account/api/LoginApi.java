package com.bytedance.ttgame.channel.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.bean.TokenBean;

import java.util.Map;

/** The GSDK server's login of a channel user (with the activation code the server asked for). */
public interface LoginApi {
    @FormUrlEncoded
    @POST("gsdk/account/login")
    Call<SdkUserInfo> login(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /** The account server's login with a ticket that another device's logged-in user issued. */
    @FormUrlEncoded
    @POST("passport/auth/one_login_by_ticket/")
    Call<TokenBean> loginWithToken(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);
}
