/*
 * Gson reads the server's cloud config answer into this class: the JSON data object goes into
 * data, and the other envelope fields come from BaseResponse.
 */
package com.bytedance.ttgame.module.cloud;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.google.gson.annotations.SerializedName;

@Keep
public class RequestCloudResponse extends BaseResponse {
    @SerializedName("data")
    public RequestCloudData data;
}
