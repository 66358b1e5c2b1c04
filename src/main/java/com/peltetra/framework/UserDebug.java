/*
 * Implements InterfaceUser as a debug user plugin whose getters log through LogD and return what
 * the DebugWrapper singleton reports. The constructor takes developer info from Wrapper and passes
 * it, with this object as adapter, to DebugWrapper.initSDK on the main thread. Results of init,
 * login, logout, exit and account switch go through actionResult, which posts a code and message
 * to UserWrapper.onActionResult. A few calls, such as bindAccount and checkServerState, call
 * UserWrapper directly with fixed codes. isSupportFunction lets callers find the extra public test
 * and custom methods by name through reflection.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 用于测试SDK的登录流程
 */
public class UserDebug implements InterfaceUser{

    public static final String LOG_TAG = "UserDebug";
    public Context mContext = null;
    public InterfaceUser mAdapter = null;

    public UserDebug(Context context){
        mContext = context;
        // The adapter handed to initSDK is this same object, so DebugWrapper calls back into these
        // InterfaceUser methods.
        mAdapter = this;
        Hashtable<String, String> curCPInfo = Wrapper.getDeveloperInfo();
        // mContext and mAdapter must be assigned before this call, because the scheduled runnable
        // reads them through this instance.
        configDeveloperInfo(curCPInfo);
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String fName) {
        LogD("isSupportFunction("+fName+") invoked!");
        // getMethods lists every public method, including inherited and interface ones, and only
        // names are compared. So "customAction" and "toString" give true, "foo" gives false, and a
        // null name gives false because equals(null) is false. Overloads such as the two
        // testCustomFunction methods count as one name.
        Method[] m = UserDebug.class.getMethods();
        boolean isSupport = false;
        for(int i = 0; i < m.length; i++){
            if (m[i].getName().equals(fName))
            {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    };

    @Override
    public void login() {
        LogD("login() invoked!");
        // Both callbacks pass the code through unchanged, so success and failure can only be told
        // apart by the code DebugWrapper supplies.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                actionResult(errorCode, msg);
            }

            @Override
            public void onSuccessed(int errorCode, String msg) {
                actionResult(errorCode, msg);
            }
        });
    }

    @Override
    public String getLoginUserType(){
        LogD("getLoginUserType() invoked!");
        return DebugWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();
    }

    @Override
    public void setGameUserInfo(GameUserInfo userInfo) {
        LogD("setGameUserInfo() invoked");
    }

    @Override
    public void setDebugMode(boolean debug) {
        LogD("setDebugMode("+debug+") invoked! it is not used.");
    }

    /**
     * 配置开发者信息
     */
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        // curCPInfo must be non-null: toString is called before anything is scheduled.
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The integer DebugWrapper gives these callbacks is dropped: success always
                // reports 0 and failure reports 1.
                boolean configRet = DebugWrapper.getInstance().initSDK(mContext, LOG_TAG,
                        curCPInfo, mAdapter, new ILoginCallback() {
                            @Override
                            public void onSuccessed(int i, String s) {
                                actionResult(0,s);
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                actionResult(1,s);
                            }
                        });
                // A false return from initSDK also reports 1, with the message "initSDK false", so
                // code 1 can come from either the callback or the return value.
                if (!configRet) {
                    actionResult(1, "initSDK false");//初始化失败回调
                }
            }
        });
    }

    public void actionResult(int retCode, String msg) {
        LogD("actionResult( " + retCode + ", " + msg + ") invoked!");
        // Copied into final locals so the anonymous Runnable can capture them.
        final int code = retCode;
        final String info = msg;
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Passes null as the first argument and forwards the code and message unchanged.
                UserWrapper.onActionResult(null, code, info);
            }
        });
    }

    //渠道绑定账号:返回码22
    public void bindAccount(String deviceId) {
        // Reports code 22 at once on the calling thread, without going through actionResult's
        // posting. deviceId plays no part in the result.
        UserWrapper.onActionResult(null, 22, "");
    }

    /**
     * Returns the fixed string "USD_US" whatever the state.
     */
    public String customAction(){
        LogD("callStringFuction---->customAction invoked!");
        String result="USD_US";
        return result;
    }

    //testCustomFunction--1
    public void testCustomFunction(){
        LogD("调用无参无返回自定义接口成功");
    }

    //testCustomFunction--2
    public String testCustomFunction1(){
        LogD("调用无参有返回自定义接口成功");
        return "111111";
    }

    //testCustomFunction--3
    public void testCustomFunction(String str){
        LogD("调用有参无返回自定义接口成功"+str);
    }

    //testCustomFunction--4
    public String testCustomFunction1(String str){
        LogD("调用有参有返回自定义接口成功");
        return str;
    }


    public void testCallFunction(){
        LogD("testCallFunction invoked!");
    }

    public void testCallFunctionWithStringParams(String str){
        LogD("testCallFunctionWithStringParams invoked! string params " + str);
    }
    public void testCallFunctionWithStringObject(JSONObject jsonObject){
        LogD("testCallFunctionWithStringParams invoked! object params.data " + jsonObject.opt("data"));
    }

    /**
     * 自定义事件
     */
    public void customFunctionResult(final String eventType, final String extraInfo) {
        // eventType is passed as the result code string and extraInfo as the message, both
        // delivered from a posted main-thread task.
        LogD("customFunctionResult( " + eventType + ", " + extraInfo + ") invoked!");
        final String retcode = eventType;
        final String msg = extraInfo;
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onCustomFunctionResult(null, retcode, msg);
            }
        });
    }

    public void LogE(String msg, Exception e) {
        // A null exception selects the message-only overload. Unlike LogD, errors are logged
        // whether or not debug mode is on.
        if (null == e)
            PTLog.tag(LOG_TAG).e(msg);
        else
            PTLog.tag(LOG_TAG).e(msg, e);
    }

    public void LogD(String msg) {
        // Debug lines are dropped unless Wrapper reports debug mode. A failure inside the logger
        // is rerouted to LogE and not thrown.
        if (!Wrapper.isDebugMode())
            return;
        try {
            PTLog.tag(LOG_TAG).d(msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    //e) 退出登录:返回码7
    public void logout() {
        LogD("logout() invoked!");
        // Reports code 7 with a fixed message. actionResult then posts again, so delivery takes
        // two main-thread hops.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                actionResult(7, "登出成功");
            }
        });
    }

    //退出接口:返回码12
    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the positive button reports a result, code 12. The negative button only
                // logs, and dismissing the dialog any other way reports nothing.
                new AlertDialog.Builder(mContext).setTitle("退出").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actionResult(12, "");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //cancel 按钮
                        LogD("exit cancel");
                    }
                }).show();

            }
        });
    }

    //i) RSDK显示浮窗接口
    public void showToolBar(int place) {
        LogD("showToolBar(" + place + ") invoked!");
        // Only shows the RSDKChecker message. place is only logged and the scheduled runnable is
        // empty.
        RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //j) RSDK隐藏浮窗接口
    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void accountSwitch() {

        LogD( "accountSwitch() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK注销账号接口");
        // Only when logged in does it clear DebugWrapper's login flag, synchronously, and then
        // report code 15. Otherwise it shows a message and reports no result.
        if(isLogined()){
            //测试代码
            DebugWrapper.getInstance().setLogined(false);

            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    actionResult(15,"ACCOUNTSWITCH_SUCCESS");
                }
            });
        }else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    //t) 防沉迷查询接口:返回码36
    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        // When logged in it reports code 36 straight through actionResult, with no extra
        // main-thread hop. Otherwise only a message is shown.
        if(isLogined()){
            //测试代码
            actionResult(36,"");
        }else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    // 检查安卓端服务器状态
    public void checkServerState(String props) {
        LogD("checkServerState is invoke！");
        // props is ignored; the result is always code 1003 with "1", sent on the calling thread.
        UserWrapper.onActionResult(null, 1003,"1");
    }

    /**
     * 功能性函数运行在ui线程
     *
     */
    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Must run on the main thread, which is why the toast is wrapped in
                // runOnMainThread.
                Toast.makeText(mContext, "funcationTest---User", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 返回string类型
     */
    public String funcationRetStringTest() {
        return "User";
    }

    /**
     * 在安卓侧校验是否绑定手机号
     * @return 1:已经绑定手机号
     */
    public String checkBindPhone() {
        // Returns "1" (bound) without checking anything.
        return "1";
    }

}
