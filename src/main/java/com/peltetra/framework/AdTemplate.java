/*
 * Provides a template advertising plugin that fits the user-plugin interface, where most identity
 * and login methods return fixed empty or false values. Only construction and showAd produce
 * callbacks. Construction reads developer info from Wrapper, then posts an init-success result to
 * the main thread, which reaches UserWrapper through actionResult. showAd answers through
 * RSDKUser's custom-function callback, keyed by the plugin id.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.framework.java.RSDKUser;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入第三方广告，请使用本模版
 * 其中 "AdTemplate" 需替换以提供插件的广告的名字
 * 并如下修改四处代码
 * @see #AdTemplate(Context)
 * @see #getPluginId()
 * @see #getSDKVersion()
 * @see #getPluginVersion()
 */
public class AdTemplate implements InterfaceUser {
    // Tag
    final public static String LOG_TAG = "AdTemplate";

    // 上下文
    public Context mContext = null;

    /**
     * 有参的构造方法
     * @param context
     */
    public AdTemplate(Context context) {
        this.mContext = context;

        // Init does not finish synchronously: the success callback arrives later on the main
        // thread, after the constructor has returned.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    @Override
    public String getPluginVersion() {
        return "";
    }

    @Override
    public String getSDKVersion() {
        return "1";
    }

    @Override
    public String getPluginId() {
        // This id is also the prefix of showAd's callback key, so changing it changes the key that
        // listeners must match.
        return "0001";
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void login() {

    }

    @Override
    public String getUserID() {
        return "";
    }

    @Override
    public String getLoginUserType() {
        return "";
    }

    @Override
    public String getUserIDPrefix() {
        return "";
    }

    @Override
    public String getUserIDWithPrefix() {
        return "";
    }

    public void isAdPlugin() {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {

    }

    /**
     * 判断是否支持某些功能
     * @param methodName
     * @return
     */
    @Override
    public boolean isSupportFunction(String methodName) {
        LogD("isSupportFunction(" + methodName + ") invoked!");

        // getMethods lists every public method, inherited ones such as toString included, and only
        // names are compared, so overloads and parameter types are ignored; for example "showAd"
        // returns true.
        Method[] methodList = AdTemplate.class.getMethods();
        for (int i = 0; i < methodList.length; i++) {
            String name = methodList[i].getName();
            if (name.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 展示广告用
     * @param jsonInfo
     */
    // showAd
    public void showAd(String jsonInfo){
        // jsonInfo is not read; the result is always {"code":"0","data":"show ad success"}, sent
        // under the key "0001showAd", built from getPluginId() plus "showAd".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "0");
            jsonObject.put("data", "show ad success");
        }catch (JSONException e) {
            // A JSONException is only printed; the callback below still fires with whatever fields
            // were set.
            e.printStackTrace();
        }
        RSDKUser.onCustomFunctionCallBack(getPluginId()+"showAd",jsonObject.toString());
    }

    /**
     * 配置开发商信息
     * @param devInfo 相关信息
     */
    private void configDeveloperInfo(Hashtable<String, String> devInfo) {
        LogD("configDeveloper(" + devInfo.toString() + ")invoked!");

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //初始化成功回调
                AdTemplate.this.actionResult(0, "init adtemp success");
            }
        });
    }

    //==============================================
    //回调

    /**
     * 状态结果回调
     * @param code 状态码
     * @param msg 相关信息
     */
    public void actionResult(int code, String msg) {
        LogD("actionResult( " + code + ", " + msg + ") invoked!");
        // Code 0 is the value configDeveloperInfo sends to report init success.
        UserWrapper.onActionResult(null, code, msg);
    }

    //=====================================
    //Tools

    /**
     * 处理异常
     * @param msg 消息摘要
     * @param e 相关异常
     */
    public void LogE(String msg, Exception e) {
        if (null == e) {
            Log.e(LOG_TAG, msg);
        }else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * 打印调试日志
     * @param msg 调试标识
     */
    public void LogD(String msg) {
        try {
            // A failure in Log.d is routed to LogE, so debug logging never throws to its callers.
            Log.d(LOG_TAG, msg);
        }catch (Exception e) {
            LogE("LogD error", e);
        }
    }

}
