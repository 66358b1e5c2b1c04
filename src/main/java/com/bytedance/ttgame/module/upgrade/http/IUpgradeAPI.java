package com.bytedance.ttgame.module.upgrade.http;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

import gsdk.library.wrapper_net.hr;

public interface IUpgradeAPI {
    /**
     * Asks whether this app version must be updated. url is relative to the GSDK server
     * ("gsdk/forceupdate/valid"); timeouts carries the request's timeouts.
     */
    @GET
    Call<UpgradeCheckResponse> fetchUpgradeInfo(@AddCommonParam boolean addCommonParams,
                                                @Url String url,
                                                @Query("channel_op") String channelOp,
                                                @Query("aid") String appId,
                                                @Query("version") String version,
                                                hr timeouts);
}
