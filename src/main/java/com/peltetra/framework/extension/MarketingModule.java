/*
 * Connects three marketing features to Rocket services: CD-key redemption, notice fetching and
 * questionnaire lookup. Each reply is sent asynchronously through callBackToClient, which
 * serialises the function name and params with the shared Gson. It hands the result to
 * PlatformUtil.cmdRespon under "sdkcmd_call_custom_func", with code "0" for success and "-1" for
 * failure. The questionnaire flow chains two asynchronous steps: it fetches the latest user info
 * for a token, then sends an OkHttp GET. It then filters the parsed JSON down to unfinished
 * surveys before replying.
 */
package com.peltetra.framework.extension;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.peltetra.Util.okhttp3.Call;
import com.peltetra.Util.okhttp3.Callback;
import com.peltetra.Util.okhttp3.OkHttpClient;
import com.peltetra.Util.okhttp3.Request;
import com.peltetra.Util.okhttp3.Response;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.cmd.PlatformUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MarketingModule {

    public static final String TAG = "BytedanceMarketing";

    /**
     * This field is set by the first getInstance call. The public constructor still allows
     * separate instances, which share the static gson.
     */
    public static MarketingModule mInstance = null;

    /**
     * A single Gson instance serialises every reply and parses the questionnaire HTTP body.
     */
    public static Gson gson = new Gson();

    public MarketingModule() {
    }

    public static MarketingModule getInstance() {
        if (null == mInstance) {
            mInstance = new MarketingModule();
        }
        return mInstance;
    }

    /**
     * The request fields are read from keys "cdkey", "roleId" and "serverId".
     */
    public void cdkeyExchange(JSONObject param) {
        Log.i(TAG, "兑换码：游戏传过来的内容======" + param);
        try {
            // optString returns an empty string for absent keys, so missing fields reach CDKeyInfo
            // as "" instead of throwing.
            String cdKey = param.optString("cdkey");
            String role_id = param.optString("roleId");
            String server_id = param.optString("serverId");

            CDKeyInfo cdKeyInfo = new CDKeyInfo(cdKey, role_id, server_id);

            // Success replies "0" with the service's message. Failure replies "-1" with both
            // message and errorCode so the client can tell failure causes apart.
            Rocket.getInstance().getComponent(ICDKeyService.class).cdkeyExchange(cdKeyInfo, new ICDKeyService.CDKeyExchangeCallback() {
                @Override
                public void onSuccess(CDkeyExchangeResult cdkeyExchangeResult) {
                    Log.i(TAG, "兑换码成功!" + cdkeyExchangeResult.toString());
                    Map<String, Object> params = new HashMap<>();
                    params.put("message", cdkeyExchangeResult.getMessage());

                    //兑换码成功，回调给客户端
                    callBackToClient("cdkeyExchange","0", params);
                    Log.i(TAG, "兑换码成功cmd字符串:======" + params.toString());
                }

                @Override
                public void onFail(GSDKError error) {
                    Log.i(TAG, "兑换码失败!" + error.getCode());
                    Map<String, Object> params = new HashMap<>();
                    params.put("message", error.getMessage());
                    params.put("errorCode", error.getCode());

                    //兑换码失败，回调给客户端
                    callBackToClient("cdkeyExchange","-1", params);
                    Log.i(TAG, "兑换码失败cmd字符串:======" + params.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seven snake_case keys are copied into a string map, with absent ones sent as "" because
     * optString is used.
     */
    public void fetchNotices(JSONObject param, Context context) {
        Log.i(TAG, "调用游戏公告方法=====" + param.toString());
        try {
            INoticeService rocketNoticeService = Rocket.getInstance().getComponent(INoticeService.class);
            HashMap<String, String> fetchNoticesParams = new HashMap<>();
            fetchNoticesParams.put("game_language", param.optString("game_language"));
            fetchNoticesParams.put("game_region", param.optString("game_region"));
            fetchNoticesParams.put("scene", param.optString("scene"));
            fetchNoticesParams.put("server_id", param.optString("server_id"));
            fetchNoticesParams.put("sdk_open_id", param.optString("sdk_open_id"));
            fetchNoticesParams.put("zone_id", param.optString("zone_id"));
            fetchNoticesParams.put("role_id", param.optString("role_id"));

            rocketNoticeService.fetchNotices(context, fetchNoticesParams, new INoticeService.FetchNoticesCallback() {
                @Override
                public void onSuccess(ResponseData data) {
                    Log.i(TAG, "游戏公告获取成功！！！！=" + data.getData().toString());
                    // fetchNotices返回的数据包含公告列表和公告页面信息
                    int totalPage = data.totalPage;
                    int currentPage= data.currentPage;
                    int pageSize = data.pageSize;

                    Map<String, Object> responParam = new HashMap<>();
                    responParam.put("totalPage",totalPage);
                    responParam.put("currentPage",currentPage);
                    responParam.put("pageSize",pageSize);
                    // The data is flattened to its toString form, not nested JSON, so the client
                    // must parse this string itself.
                    responParam.put("data",data.getData().toString());

                    callBackToClient("fetchNotices","0",responParam);
                }

                @Override
                public void onFail(GSDKError gsdkError) {
                    Log.i(TAG, "游戏公告获取失败！！！！=" + gsdkError.getMessage());
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("message", gsdkError.getMessage());
                    // Only the message is sent on failure. Unlike cdkeyExchange, no error code is
                    // included.
                    callBackToClient("fetchNotices","-1", paramMap);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, gameUserId and serverId use getLong and getInt. A missing or
     * non-numeric value therefore throws and is reported as "json params decode error".
     */
    public void getQuestionnaireAddress(JSONObject param, Context context) {
        Log.i(TAG, "获取调查问卷地址=====" + param.toString());
        try {

            final long gameUserId = param.getLong("gameUserId");
            final int serverId = param.getInt("serverId");
            //获取access_token
            Rocket.getInstance().getLatestUserInfo((Activity) context, new ILoginInfoCallback() {
                @Override
                public void onResult(LatestUserInfo userInfo) {
                    String accessToken = userInfo.token;
                    String sdkOpenId = userInfo.sdkOpenId;
                    String url = ByteDanceWrapper.getInstance().getQuestionnaireAddressUrl();
                    String appId = ByteDanceWrapper.getInstance().getGameID();
                    // For example, gameUserId 1001 and serverId 7 yield
                    // "?access_token=<token>&role_id=1001&server_id=7&device_id=<sdkOpenId>&app_id=<gameId>".
                    // The device_id parameter carries the SDK open ID.
                    url = url + "?access_token="+accessToken+"&role_id="+gameUserId+"&server_id="+serverId+"&device_id="+sdkOpenId+"&app_id="+appId;

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    // enqueue runs the request off the calling thread, and both outcomes reply
                    // through callBackToClient.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            HashMap<String, Object> paramMap = new HashMap<>();
                            paramMap.put("message",e.toString());
                            callBackToClient("getQuestionnaireAddress","-1", paramMap);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only 2xx replies are parsed; any other status reports -1 to the
                            // client.
                            if(response.isSuccessful()){
                                // With a Map<String,Object> target, Gson decodes JSON numbers as
                                // Double, objects as LinkedTreeMap and arrays as ArrayList. This
                                // is why ec and unfinished_count are cast to double and the lists
                                // to LinkedTreeMap.
                                Map<String,Object> backMap = gson.fromJson(response.body().string(),new TypeToken<HashMap<String, Object>>(){}.getType());
                                Log.d(TAG,"解析成功Post:::" + backMap);
                                // A missing or nonzero ec replies "-1". For example, ec 1002
                                // arrives as Double 1002.0 and is reported as "ec not 0
                                // :::1002.0".
                                if(!backMap.containsKey("ec") || (double) backMap.get("ec") != 0){//ec不为0
                                    HashMap<String, Object> paramMap = new HashMap<>();
                                    paramMap.put("message","ec not 0 :::" + String.valueOf(backMap.get("ec")));
                                    callBackToClient("getQuestionnaireAddress","-1", paramMap);
                                    return;
                                }
                                //data
                                Map<String,Object> dataMap = (LinkedTreeMap<String, Object>) backMap.get("data");
                                // Filtering happens only when unfinished_count is positive. For
                                // example, three surveys flagged true, false, false leave two in
                                // survey_info. With a count of 0 the data is sent unfiltered.
                                if((double)dataMap.get("unfinished_count") > 0) {
                                    //存在未完成的调查问卷
                                    ArrayList<LinkedTreeMap> datalist = (ArrayList<LinkedTreeMap>)dataMap.get("survey_info");
                                    ArrayList<LinkedTreeMap> sendList = new ArrayList<LinkedTreeMap>();
                                    for(LinkedTreeMap subMap : datalist) {
                                        if(!(boolean)subMap.get("finished_flg")){
                                            //未做完的调查问卷
                                            sendList.add(subMap);
                                        }
                                    }
                                    dataMap.put("survey_info",sendList);
                                }
                                // Only the "data" object is returned, so ec and any other
                                // top-level fields are not sent to the client.
                                callBackToClient("getQuestionnaireAddress","0",dataMap);
                            } else {
                                response.close();
                                HashMap<String, Object> paramMap = new HashMap<>();
                                // The HTTP status goes into the message, for example "http code
                                // :::404" for a not-found reply.
                                paramMap.put("message","http code :::" + response.code());
                                callBackToClient("getQuestionnaireAddress","-1", paramMap);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            // This catch covers only the synchronous part, meaning the JSON reads and the cast.
            // Exceptions thrown later inside the asynchronous callbacks do not reach it.
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("message", "json params decode error");
            callBackToClient("getQuestionnaireAddress","-1", paramMap);
        }
    }

    /**
     * params is dereferenced, so it must be non-null. An empty map leaves out the "params" key,
     * giving a payload like {"functionName":"cdkeyExchange"}.
     */
    public void callBackToClient(String functionName, String code, Map params) {
        Map<String, Object> backToClient = new HashMap<>();
        backToClient.put("functionName", functionName);
        if(!params.isEmpty()) {
            //当方法的回调需要参数时增加params字段
            backToClient.put("params", params);
        }
        // The result code travels as a separate argument next to the JSON payload, not inside it.
        PlatformUtil.cmdRespon("sdkcmd_call_custom_func", code, gson.toJson(backToClient));
    }
}
