/*
 * Retrofit calls that read and change the logged-in user's functional-cookie switch on the GSDK
 * server; both post form-encoded fields and answer with a CookieInfo.
 */
package com.bytedance.ttgame.channel.cookie;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;

import java.util.Map;

/** The GSDK server's functional-cookie switch of the logged-in user (access_token). */
interface CookieApi {
    /**
     * Each entry of params is sent as one form field of the POST body.
     */
    @FormUrlEncoded
    @POST("gsdk/account/cookie_switch/query")
    Call<CookieInfo> queryCookieSwitchStatus(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /**
     * Takes the same form fields and answer type as the query call, only posted to the modify
     * path.
     */
    @FormUrlEncoded
    @POST("gsdk/account/cookie_switch/modify")
    Call<CookieInfo> modifyCookieSwitchStatus(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);
}
