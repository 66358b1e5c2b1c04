/*
 * Bridges a game client to the Rocket SDK for accounts, age gate, cookie control, language,
 * translation, crash and analytics reporting, server lists, web pages and chat, and passes IM and
 * marketing requests on to their own modules. Building an instance starts SDK initialisation on
 * the main thread. That outcome, like login outcomes, goes back through actionResult to
 * UserWrapper.onActionResult. Most other methods answer later by handing
 * ByteDanceWrapper.callBackToClient their own name, a status string and a map, usually "0" for
 * success and a negative string for failure. Methods that cast mContext to Activity need the
 * constructor to have received an Activity.
 */
package com.peltetra.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.firebase.api.IFirebaseService;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerTag;
import com.bytedance.ttgame.module.gameinfo.api.ServerZone;
import com.bytedance.ttgame.module.translate.api.ITranslateService;
import com.bytedance.ttgame.module.translate.api.TranslateCallback;
import com.bytedance.ttgame.module.translate.api.TranslateModel;
import com.bytedance.ttgame.module.udp.api.IUdpService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltetra.Util.okhttp3.Call;
import com.peltetra.Util.okhttp3.Callback;
import com.peltetra.Util.okhttp3.MediaType;
import com.peltetra.Util.okhttp3.OkHttpClient;
import com.peltetra.Util.okhttp3.Request;
import com.peltetra.Util.okhttp3.RequestBody;
import com.peltetra.Util.okhttp3.Response;
import com.peltetra.framework.base.GenericEventCallback;
import com.peltetra.framework.base.GetCutoutHeight;
import com.peltetra.framework.base.InitApplication;
import com.peltetra.framework.extension.ABTest;
import com.peltetra.framework.extension.DeviceInformationQuery;
import com.peltetra.framework.extension.InstantMessagingModule;
import com.peltetra.framework.extension.MarketingModule;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds only the context, a self reference and the newest emulator map. Login state, ids and
 * versions are read from the ByteDanceWrapper singleton, so this object adds logging and result
 * routing on top of it.
 */
public class UserByteDance implements InterfaceUser {
  /**
   * Replaced on every isEmulator call. Each callback writes into the map created by its own call.
   */
  public HashMap cmdResut;
  /**
   * Binding, rebinding, user-info, poor-network login and permission requests cast this to
   * Activity and throw ClassCastException for any other context. The settings page uses the
   * application object from InitApplication instead.
   */
  public Context mContext;
  public static final String TAG = "bytedance";
  /**
   * Set to this in the constructor, so initSDK and every UserWrapper.onActionResult call receive
   * this instance.
   */
  public InterfaceUser mAdapter = null;

  /**
   * mAdapter is assigned before configDeveloperInfo queues initialisation. It is therefore set by
   * the time the queued runnable reads it, whether that runnable runs at once or later.
   */
  public UserByteDance(Context context) {
    this.mContext = context;
    mAdapter = this;
    configDeveloperInfo(Wrapper.getDeveloperInfo());
  }

  @Override
  public String getPluginId() {
    Log.d(TAG, "getPluginId() invoked!");
    return ByteDanceWrapper.getInstance().getPluginId();
  }

  @Override
  public String getPluginVersion() {
    Log.d(TAG, "getPluginVersion() invoked!");
    return ByteDanceWrapper.getInstance().getPluginVersion();
  }

  @Override
  public String getSDKVersion() {
    Log.d(TAG, "getSDKVersion() invoked!");
    return ByteDanceWrapper.getInstance().getSDKVersion();
  }

  /**
   * Identity and login state are read from the wrapper singleton on every call; nothing is cached
   * here.
   */
  @Override
  public String getUserID() {
    Log.d(TAG, "getUserID() invoked!");
    return ByteDanceWrapper.getInstance().getUserID();
  }

  @Override
  public boolean isLogined() {
    Log.d(TAG, "isLogined() invoked!");
    return ByteDanceWrapper.getInstance().isLogined();
  }

  /**
   * Reports whether any public method of this class has exactly the given name, counting inherited
   * and interface methods and ignoring parameters. For example "authLogin" and "getServerList"
   * give true, and so does "hashCode", because getMethods includes Object's public methods.
   * "authlogin" gives false because the match is case-sensitive.
   */
  @Override
  public boolean isSupportFunction(String s) {
    Log.d(TAG, "isSupportFunction(" + s + ") invoked!");
    Method[] allMethods = UserByteDance.class.getMethods();
    for (int i = 0; i < allMethods.length; i++) {
      if (allMethods[i].getName().equals(s)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The SDK's code and message reach actionResult unchanged for both outcomes. On success the IM
   * module is set up with mContext first, so its listeners exist before the login result is
   * forwarded.
   */
  @Override
  public void login() {
    ByteDanceWrapper.getInstance().login(new ILoginCallback() {
      @Override
      public void onFailed(int code, String msg) {
        actionResult(code, msg);
      }

      @Override
      public void onSuccessed(int code, String msg) {
        Log.d(TAG, "onSuccessed: 登陆成功  code:" + code + "msg:" + msg);
        InstantMessagingModule.getInstance().intMoudleAndAddListener(mContext);
        actionResult(code, msg);
      }
    });
  }

  /**
   * userType is required. A missing or non-integer value makes getInt throw, and the client then
   * gets code -1 with the Gson text {"message":"params error"}. Exceptions thrown synchronously by
   * the wrapper's authLogin reach the same handler. The success path matches login.
   */
  public void authLogin(JSONObject json) {
    Log.d(TAG, "authLogin() invoked!");
    try {
      int userType = json.getInt("userType");
      ByteDanceWrapper.getInstance().authLogin(userType, new ILoginCallback() {
        @Override
        public void onFailed(int code, String msg) {
          actionResult(code, msg);
        }

        @Override
        public void onSuccessed(int code, String msg) {
          InstantMessagingModule.getInstance().intMoudleAndAddListener(mContext);
          actionResult(code, msg);
        }
      });
    } catch (Exception e) {
      HashMap<String, String> map = new HashMap<>();
      map.put("message", "params error");
      actionResult(-1, gson.toJson(map));
    }
  }

  @Override
  public String getLoginUserType() {
    return String.valueOf(ByteDanceWrapper.getInstance().getLoginUserType());
  }

  @Override
  public String getUserIDPrefix() {
    return ByteDanceWrapper.getInstance().getUserIDPrefix();
  }

  @Override
  public String getUserIDWithPrefix() {
    return ByteDanceWrapper.getInstance().getUserIDWithPrefix();
  }

  @Override
  public void setDebugMode(boolean b) {
    Log.d(TAG, "setDebugMode(" + b + ") invoked! it is not used.");
  }

  /**
   * Runs SDK initialisation through PluginWrapper.runOnMainThread. The init callback's own code is
   * dropped: success is reported to actionResult as 0 and failure as 1, each with the SDK's
   * message. The developer info table is logged in full before the call.
   */
  private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
    Log.d(TAG, "configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        ByteDanceWrapper.getInstance().initSDK(mContext, "UserByteDance", curCPInfo, mAdapter, new ILoginCallback() {
          @Override
          public void onFailed(int code, String msg) {
            actionResult(1, msg);
          }

          @Override
          public void onSuccessed(int code, String msg) {
            actionResult(0, msg);
          }
        });
      }
    });
  }

  /**
   * All login and init results pass through here to UserWrapper.onActionResult, each tagged with
   * mAdapter.
   */
  public void actionResult(int code, String msg) {
    Log.i(TAG, "actionResult( " + code + ", " + msg + ") invoked!");
    UserWrapper.onActionResult(mAdapter, code, msg);
  }

  public void bindAccount() {
    Log.i(TAG, "bindAccount() invoked!");
  }

  /**
   * One Gson instance is shared by every instance and callback. Gson objects are thread-safe, so
   * callbacks on any thread may use it.
   */
  public static Gson gson = new Gson();

  @Override
  public void setGameUserInfo(GameUserInfo gameUserInfo) {

  }

  /**
   * True only when the calling thread's Looper is the main Looper. A thread with no Looper gets
   * null from myLooper, so the answer is false.
   */
  public static boolean isMainThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }
  //=============================ByteDance 账号相关功能===================================

  //查询是否支持静默登陆
  public void isCanAutoLoginNoUI() {
    Log.i(TAG, "调用===isCanAutoLoginNoUI");
    //在主线程运行
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The boxed Boolean from the SDK goes into the map unchanged. The status sent is "0" in
        // every case, so the client reads the answer from the map value, not from the status.
        java.lang.Boolean isCanAutoLoginNoUI = Rocket.getInstance().isCanAutoLoginNoUI();
        Map map = new HashMap();
        map.put("isCanAutoLoginNoUI", isCanAutoLoginNoUI);
        ByteDanceWrapper.getInstance().callBackToClient("isCanAutoLoginNoUI", "0", map);
      }
    });
  }
  /**
   * 第三方授权绑定方法
   */
  public void authBindNoUI(JSONObject params) {
    Log.i(TAG, "调用第三方授权绑定:==============" + params.toString());
    // bindType is read with optInt, so a missing key is sent to the SDK as 0 rather than raising
    // an error. mContext must be an Activity here.
    Rocket.getInstance().authBindNoUI((Activity) mContext, params.optInt("bindType"), new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        Log.i(TAG, "授权绑定成功:==============" + result.toString());
        boolean isGuest = result.data.getExtraData().isGuest();
        int userType = result.data.getExtraData().getUserType();
        String pid = String.valueOf(Rocket.getInstance().getSdkOpenId(mContext));
        String token = result.data.getToken();
        // Joins the user_type of every bound account, each followed by a comma. Bound types 5 and
        // 8 give "5,8,", and no bindings give an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < result.data.getExtraData().getI18nBindData().size(); i++) {
          stringBuilder.append(result.data.getExtraData().getI18nBindData().get(i).user_type);
          stringBuilder.append(",");
        }
        Map map = new HashMap();
        map.put("pid", pid);
        map.put("token", token);
        map.put("userType", userType);
        map.put("isGuest", isGuest);
        map.put("bindUserType", stringBuilder.toString());
        ByteDanceWrapper.getInstance().callBackToClient("authBindNoUI", "0", map);
        //日志中不输出token
        Map logMap = new HashMap(map);
        // The token is removed only from the copy. The map already handed to callBackToClient
        // still carries it, while the log line leaves it out.
        logMap.remove("token");
        Log.i(TAG, "第三方账号绑定成功cmd字符串:======" + logMap.toString());
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        // A failure reply carries the SDK error's code and message under errorCode and errorMsg,
        // with status "-1".
        Log.i(TAG, "授权绑定失败:==============" + result.toString());
        Map map = new HashMap();
        map.put("errorCode", result.gsdkError.getCode());
        map.put("errorMsg", result.gsdkError.getMessage());
        ByteDanceWrapper.getInstance().callBackToClient("authBindNoUI", "-1", map);
        Log.i(TAG, "授权绑定失败cmd字符串:======" + map.toString());
      }
    });
  }
  //第三方账号解绑定接口
  public void unBindNoUI(JSONObject params) {
    Log.i(TAG, "调用第三方授权解绑定=====");
    try {
      //授权解绑定类型
      int type = params.getInt("userType");
      // Both outcomes are only logged and no reply reaches the client. A missing userType makes
      // getInt throw into the empty catch, so the call ends without any signal.
      Rocket.getInstance().unBindNoUI((Activity) mContext, type, new IAccountCallback<UserInfoResult>() {
        @Override
        public void onSuccess(@Nullable UserInfoResult result) {
          Log.i(TAG, "第三方授权解绑定成功=====" + result.toString());
        }

        @Override
        public void onFailed(@Nullable UserInfoResult result) {
          Log.i(TAG, "第三方授权解绑定失败=====" + result.toString());
        }
      });
    } catch (Exception e) {

    }
  }

  /**
   * 功能型 cookie 控制
   */
  //查询功能性cookie控制状态
  public void queryCookieSwitchStatus() {
    Log.i(TAG, "调用查询功能性cookie控制开关状态方法:==============");
    // Unlike modifyCookieSwitchStatus, this query is made on the calling thread. Success returns
    // the SDK's status field with "0"; failure returns the error message with "-1".
    Rocket.getInstance().queryCookieSwitchStatus(new ICallback<CookieResult>() {
      @Override
      public void onSuccess(CookieResult result) {
        Log.i(TAG, "调用查询功能性cookie控制开关状态成功==============");
        Map map = new HashMap();
        map.put("status", result.status);
        ByteDanceWrapper.getInstance().callBackToClient("queryCookieSwitchStatus", "0", map);
        Log.i(TAG, "调用查询功能性cookie控制开关状态方法成功cmd字符串:======" + map.toString());
      }

      @Override
      public void onFailed(CookieResult result) {
        Log.i(TAG, "调用查询功能性cookie控制开关状态失败==============");
        Map map = new HashMap();
        map.put("message", result.gsdkError.getMessage());
        ByteDanceWrapper.getInstance().callBackToClient("queryCookieSwitchStatus", "-1", map);
      }
    });
  }
  //修改功能性cookie控制的开关值
  public void modifyCookieSwitchStatus(JSONObject jsonObject) {
    Log.i(TAG, "cookie控制开关状态:==============");
    //在主线程运行
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // optBoolean turns a missing or non-boolean status into false, so a request without that
        // key switches the cookie control off. jsonObject is captured by the runnable and read on
        // the main thread.
        Rocket.getInstance().modifyCookieSwitchStatus(jsonObject.optBoolean("status"), new ICallback<CookieResult>() {
          @Override
          public void onSuccess(CookieResult result) {
            Log.i(TAG, "cookie控制开关状态成功==============");
            Map map = new HashMap();
            map.put("status", result.status);
            ByteDanceWrapper.getInstance().callBackToClient("modifyCookieSwitchStatus", "0", map);
          }

          @Override
          public void onFailed(CookieResult result) {
            Log.i(TAG, "cookie控制开关状态失败==============");
            Map map = new HashMap<>();
            map.put("message", result.gsdkError.getMessage());
            ByteDanceWrapper.getInstance().callBackToClient("modifyCookieSwitchStatus", "-1", map);
          }
        });
      }
    });
  }
  //判断年龄限制
  public void judgeAgeGate() {
    Log.i(TAG, "调用判断age接口======");
    // When queryAgeGateStatus returns true, the client is answered at once with "0" and an empty
    // map, and the SDK judgement is skipped.
    if (Rocket.getInstance().queryAgeGateStatus()) {
      ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "0", Collections.emptyMap());
    } else {
      Rocket.getInstance().judgeAgeGate(new IAccountCallback<AgeGateResult>() {
        @Override
        public void onSuccess(@Nullable AgeGateResult result) {
          Log.i(TAG, "调用判断age接口成功======" + result.toString());
          // Statuses for this reply are "-2" for a cooling period, "-1" for a window to show, "0"
          // for nothing to show, and "-3" for an SDK error with its extra message. The cooling
          // period is tested first, before the error code is looked at.
          Map map = new HashMap();
          //isInCoolingPeriod:判断当前是否处于冷却期
          if (result.isInCoolingPeriod()) {
            map.put("windowType", result.getWindowType());
            map.put("limitAge", result.getLimitAge());
            map.put("currentTimeStamp", result.getCurrentTimeStamp());
            ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-2", map);
          }
          else if (result.getGsdkError().getExtraErrorCode() == 0) {
            // windowType -1 answers "0" with an empty map. Types 1 to 5 each send windowType,
            // limitAge and currentTimeStamp with "-1". Any other window type matches no case, so
            // no reply is sent.
            switch (result.getWindowType()) {
              case -1:
                ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "0", Collections.emptyMap());
                break;
              case 1:
                map.put("windowType", 1);
                map.put("limitAge", result.getLimitAge());
                map.put("currentTimeStamp", result.getCurrentTimeStamp());
                ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-1", map);
                break;
              case 2:
                map.put("windowType", 2);
                map.put("limitAge", result.getLimitAge());
                map.put("currentTimeStamp", result.getCurrentTimeStamp());
                ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-1", map);
                break;
              case 3:
                map.put("windowType", 3);
                map.put("limitAge", result.getLimitAge());
                map.put("currentTimeStamp", result.getCurrentTimeStamp());
                ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-1", map);
                break;
              case 4:
                map.put("windowType", 4);
                map.put("limitAge", result.getLimitAge());
                map.put("currentTimeStamp", result.getCurrentTimeStamp());
                ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-1", map);
                break;
              case 5:
                map.put("windowType", 5);
                map.put("limitAge", result.getLimitAge());
                map.put("currentTimeStamp", result.getCurrentTimeStamp());
                ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-1", map);
            }
          } else {
            map.put("errorMsg", result.getGsdkError().getExtraErrorMessage());
            ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-3", map);
          }
        }

        @Override
        public void onFailed(@Nullable AgeGateResult result) {
          Map map = new HashMap();
          map.put("errorMsg", result.getGsdkError().getExtraErrorMessage());
          ByteDanceWrapper.getInstance().callBackToClient("judgeAgeGate", "-3", map);
        }
      });
    }
  }
  //设置动态的age弹窗
  public void modifyAgeGateStatus(JSONObject jsonObject) {
    Log.i(TAG, "设置年龄限制为======" + jsonObject.toString());
    try {
      // getBoolean requires the key. A missing or unparsable status is only logged, and the SDK
      // setting is left untouched.
      boolean status = jsonObject.getBoolean("status");
      Rocket.getInstance().modifyAgeGateStatus(status);
    } catch (Exception e) {
      Log.i(TAG, "调用设置年龄限制接口======", e);
    }
  }
  //游客重置
  public void releaseGuest() {
    Log.i(TAG, "调用游客重置接口:==============");
    // Success passes needLogout through. Failure places the whole ReleaseResult object under
    // message instead of a string.
    Rocket.getInstance().releaseGuest(new ICallback<ReleaseResult>() {
      @Override
      public void onSuccess(ReleaseResult result) {
        Log.i(TAG, "重置成功，是否需要logout:" + result.toString());
        Map map = new HashMap();
        map.put("needLogout", result.needLogout);
        ByteDanceWrapper.getInstance().callBackToClient("releaseGuest", "0", map);
      }

      @Override
      public void onFailed(ReleaseResult result) {
        Log.i(TAG, "重置失败" + result.toString());
        Map map = new HashMap();
        map.put("message", result);
        ByteDanceWrapper.getInstance().callBackToClient("releaseGuest", "-1", map);
      }
    });
  }
  //强制绑定
  public void forceRebindNoUI(final JSONObject params) {
    Log.i(TAG, "调用强制绑定====="+params.toString());
    //在主线程中处理
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Both values come from optInt, so absent keys become 0. The success reply matches
        // authBindNoUI's without the bindUserType field.
        int type = params.optInt("type");
        int force = params.optInt("force");
        Rocket.getInstance().forceRebindNoUI((Activity) mContext, type, force, new IAccountCallback<UserInfoResult>() {
          @Override
          public void onSuccess(@Nullable UserInfoResult result) {
            Log.i(TAG, "调用强制绑定成功====="+result.toString());
            result.data.getExtraData().getBindStatus();
            result.data.getExtraData().getBindType();
            boolean isGuest = result.data.getExtraData().isGuest();
            int userType = result.data.getExtraData().getUserType();
            String pid = String.valueOf(Rocket.getInstance().getSdkOpenId(mContext));
            String token = result.data.getToken();
            Map map = new HashMap();
            map.put("pid", pid);
            map.put("token", token);
            map.put("userType", userType);
            map.put("isGuest", isGuest);
            ByteDanceWrapper.getInstance().callBackToClient("forceRebindNoUI", "0", map);
            //日志中不输出token
            Map logMap = new HashMap(map);
            logMap.remove("token");
            Log.i(TAG, "调用强制绑定成功cmd字符串:======" + logMap.toString());
          }

          @Override
          public void onFailed(@Nullable UserInfoResult result) {
            Log.i(TAG, "调用强制绑定失败====="+result.toString());
            Map map = new HashMap();
            // Code and text are folded into one string: code 1002 with text "x" gives
            // "code:1002message:x".
            map.put("message","code:"+result.gsdkError.getCode()+"message:"+result.gsdkError.getMessage());
            ByteDanceWrapper.getInstance().callBackToClient("forceRebindNoUI", "-1", map);
          }
        });
      }
    });
    }
  //获取历史账号信息
  public void getHistoryAccount() {
    Log.i(TAG, "获取历史账号信息====");
    //在主线程运行
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Only the first entry of the returned account list is reported, with its userId,
        // userType, guest flag and token.
        Rocket.getInstance().getHistoryAccount(new IAccountCallback<List<ExtraData>>() {
          @Override
          public void onSuccess(@Nullable List<ExtraData> result) {
            Log.i(TAG, "获取历史账号信息成功===="+result.toString());
            //用户id
            Map map = new HashMap();
            map.put("userId", result.get(0).getUserId());
            map.put("userType", result.get(0).getUserType());
            map.put("isGuest", result.get(0).isGuest());
            map.put("token", result.get(0).getToken());
            ByteDanceWrapper.getInstance().callBackToClient("getHistoryAccount", "0", map);
            //日志中不输出token
            Map logMap = new HashMap(map);
            logMap.remove("token");
            Log.i(TAG, "获取历史账号信息定成功cmd字符串:======" + logMap.toString());
          }

          @Override
          public void onFailed(@Nullable List<ExtraData> result) {
            Log.i(TAG, "获取历史账号信息失败===="+result.toString());
            Map map = new HashMap();
            map.put("message", "获取历史信息失败");
            ByteDanceWrapper.getInstance().callBackToClient("getHistoryAccount", "-1", map);
            Log.i(TAG, "获取历史账号信息失败cmd字符串:======" + map.toString());
          }
        });
      }
    });
  }
  //获取用户登陆信息接口
  public void getLatestUserInfo() {
    Log.i(TAG, "获取用户登录信息接口");
    //在主线程中处理
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // This callback has only onResult, so the method has no failure reply. The map includes
        // the token, sdkOpenId and isVerified from gameUserInfo.
        Rocket.getInstance().getLatestUserInfo((Activity) mContext, new ILoginInfoCallback() {
          @Override
          public void onResult(LatestUserInfo result) {
            Log.i(TAG, "获取用户登录信息接口成功" + result.toString());
            Map map = new HashMap();
            map.put("userId", result.gameUserInfo.userId);//用户id
            map.put("userType", result.gameUserInfo.userType);//用户类型
            map.put("sdkOpenId", result.sdkOpenId);
            map.put("token", result.token);
            map.put("isVerified", result.gameUserInfo.isVerified);
            ByteDanceWrapper.getInstance().callBackToClient("getLatestUserInfo", "0", map);
          }
        });
      }
    });
  }

  /**
   * Reuses getLatestUserInfo and keeps just the user_type of each connect_infos entry, in list
   * order. Two bindings of types 3 and 5 give [3, 5] under userBindInfo.
   */
  public void getUserBindInfo() {
    Log.i(TAG, "获取用户绑定信息接口");
    //在主线程中处理
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        Rocket.getInstance().getLatestUserInfo((Activity) mContext, new ILoginInfoCallback() {
          @Override
          public void onResult(LatestUserInfo result) {
            Log.i(TAG, "获取用户登录信息接口成功" + result.toString());
            ArrayList userBindInfo = new ArrayList();
            for (ExtraBindData item:result.gameUserInfo.connect_infos) {
              userBindInfo.add(item.user_type);
            }
            Map map = new HashMap();
            map.put("userBindInfo", userBindInfo);
            ByteDanceWrapper.getInstance().callBackToClient("getUserBindInfo", "0", map);
          }
        });
      }
    });
  }
  //弱网自动登陆
  public void autoLoginWithPoorNetwork() {
    Log.i(TAG, "自动登陆支持无网环境====");
    // Called on the current thread, unlike the main-thread account calls above. Success carries
    // the token, guest flag, sdkOpenId and userType, and failure carries the SDK message with
    // "-1".
    Rocket.getInstance().autoLoginWithPoorNetwork((Activity) mContext, new IAccountCallback<PeerNetworkUserInfoResult>() {
      @Override
      public void onSuccess(@Nullable PeerNetworkUserInfoResult result) {
        Log.i(TAG, "自动登陆支持无网环境成功====" + result.toString());
        Map map = new HashMap();
        map.put("token", result.data.getToken());
        map.put("isGuest", result.data.getExtraData().isGuest());
        map.put("sdkOpenId", result.sdkOpenId);
        map.put("userType", result.data.getExtraData().getUserType());
        ByteDanceWrapper.getInstance().callBackToClient("autoLoginWithPoorNetwork", "0", map);
        //日志中不输出token
        Map logMap = new HashMap(map);
        logMap.remove("token");
        Log.i(TAG, "自动登陆支持无网环境成功cmd字符串:======" + logMap.toString());
      }

      @Override
      public void onFailed(@Nullable PeerNetworkUserInfoResult result) {
        Log.i(TAG, "自动登陆支持无网环境失败====" + result.toString());
        Map map = new HashMap();
        map.put("message", result.gsdkError.getMessage());
        ByteDanceWrapper.getInstance().callBackToClient("autoLoginWithPoorNetwork", "-1", map);
        Log.i(TAG, "自动登陆支持无网环境失败cmd字符串:======" + map.toString());
      }
    });
  }
  /**
   * 获取当前设备是否是模拟器
   * 如果当前设备是模拟器，同时返回模拟器种类
   */
  public void isEmulator() {
    // The map is created for each call and captured by that call's callback. cmdResut is only the
    // field that points to the newest one.
    final HashMap result = new HashMap();
    cmdResut = result;
    Rocket.getInstance().isEmulator(new IEmulatorCallback() {
      @Override
      public void onSuccess(java.lang.Boolean isEmulator, String emulatorType) {
        Log.i(TAG, "当前设备是否是模拟器：" + isEmulator);
        result.put("isEmulator", isEmulator);
        // emulatorType is added only when isEmulator is true, so a device that is not an emulator
        // answers with the single isEmulator entry.
        if (isEmulator) {
          result.put("emulatorType", emulatorType);
        }
        Log.i(TAG, "向游戏传递数据：" + result.toString());
        ByteDanceWrapper.getInstance().callBackToClient("isEmulator", "0", result);
      }

      @Override
      public void onFailed(GSDKError error) {
        // On failure the error message goes into the same per-call map, which is sent with "-1".
        result.put("message", error.getMessage());
        Log.i(TAG, "获取失败" + "errorCode：" + error.getCode() + "，errorMsg：" + error.getMessage());
        ByteDanceWrapper.getInstance().callBackToClient("isEmulator", "-1", result);
      }
    });
  }

  /**
   * 开关facebook自动埋点
   */
  public void setupFacebookAutoEnabled(boolean enabled) {
    // Each branch passes the flag's own value to IRocketApi.setupFacebookAutoEnabled.
    if (enabled) {
      Rocket.getInstance().getComponent(IRocketApi.class).setupFacebookAutoEnabled(true);
    } else {
      Rocket.getInstance().getComponent(IRocketApi.class).setupFacebookAutoEnabled(false);
    }
  }

  /**
   * 安卓侧强更
   */
  //检查是否强更新
  public void checkForcedUpdate() {
    ByteDanceWrapper.getInstance().checkForcedUpdate();
  }

  //强制更新
  public void startForcedUpdate() {
    ByteDanceWrapper.getInstance().startForcedUpdate();
  }

  //基本信息
  public void getBaseInfo() {
    // The cutout height is measured asynchronously. Everything else is gathered inside the
    // callback, so a single reply goes out once the height is known.
    GetCutoutHeight getCutoutHeight = new GetCutoutHeight();
    getCutoutHeight.getCutoutHeight(mContext, new GenericEventCallback<Integer>() {
      @Override
      public void doEvent(Integer cutoutHeight) {
        Log.d(TAG, "getBaseInfo invoke ");
        try {
          PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
          // A null versionName becomes "1.0". A versionCode of 0 also becomes the string "1.0",
          // while 42 becomes "42". sdkPlatform joins the platform and sub-app id with a hyphen,
          // and the package name is sent under the key pakeageName as spelled.
          String versionName = packageInfo.versionName == null ? "1.0" : packageInfo.versionName;
          String versionCode = packageInfo.versionCode != 0 ? String.valueOf(packageInfo.versionCode) : "1.0";
          Map map = new HashMap();
          map.put("cutoutHeight", cutoutHeight.intValue());
          map.put("bigAppId", ByteDanceWrapper.getInstance().getBigAppId());
          map.put("subAppId", ByteDanceWrapper.getInstance().getSubAppId());
          map.put("pakeageName", mContext.getPackageName());
          map.put("versionName", versionName);
          map.put("versionCode", versionCode);
          map.put("sdkPlatform", ByteDanceWrapper.getInstance().getPlatform() + "-" + ByteDanceWrapper.getInstance().getSubAppId());
          ByteDanceWrapper.getInstance().callBackToClient("getBaseInfo", "0", map);
        } catch (Exception e) {
          e.printStackTrace();
          //回调客户端
          Map map = new HashMap();
          map.put("errorMsg", e.toString());
          ByteDanceWrapper.getInstance().callBackToClient("getBaseInfo", "-1", map);
        }
      }
    });
  }

  //android端动态权限 摄像头相册录音的权限
  public void checkPermission(final JSONObject jsonObject) {
    String permissionName = "";
    final HashMap map = new HashMap();
    try {
      int permissionType = jsonObject.optInt("permissionType");
      // Types 1, 2 and 3 select camera, external-storage read and audio recording. The type number
      // is also used as the request code for requestPermissions.
      switch (permissionType) {
        case 1:
          permissionName = Manifest.permission.CAMERA;
          break;
        case 2:
          permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
          break;
        case 3:
          permissionName = Manifest.permission.RECORD_AUDIO;
          break;
      }
      //Build.VERSION_CODES.M 表示安卓6.0系统
      if (android.os.Build.VERSION.SDK_INT > 22) {
        if (ContextCompat.checkSelfPermission(mContext, permissionName) != PackageManager.PERMISSION_GRANTED) {
          //请求权限
          ActivityCompat.requestPermissions((Activity)mContext, new String[]{permissionName}, permissionType);
        } else {
          map.put("permissionStatus", true);
          map.put("permissionType", permissionType);
          ByteDanceWrapper.getInstance().callBackToClient("checkPermission", "0", map);
        }
      }
    } catch (Exception e) {
      Log.d(TAG, "checkPermission: " + e);
      map.put("errMsg", e.toString());
      ByteDanceWrapper.getInstance().callBackToClient("checkPermission", "-1", map);
    }
  }

  //跳转到APP设置页面
  public void openApplicationDetailsSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    //这里必须添加 给Intent添加新的Flag, 这样上面的代码就可以在一个没有跟Activity关联的Context内部执行
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The package: URI names this app, so the details-settings intent opens this app's own page.
    Uri uri = Uri.fromParts("package", InitApplication.getInstance().getPackageName(), null);
    intent.setData(uri);
    // A null from resolveActivity means no activity handles the intent. The start is then skipped
    // instead of throwing ActivityNotFoundException.
    if (intent.resolveActivity(InitApplication.getInstance().getPackageManager()) != null) {
      InitApplication.getInstance().startActivity(intent);
    }
  }

  //获取本地语言
  public void getLocalLanguage() {
    try {
      // Locale.getLanguage can report the legacy code "in" for Indonesian, which is why that case
      // maps to "id". Each branch assigns langType exactly once, as its final declaration
      // requires.
      String getLanguage = Locale.getDefault().getLanguage();
      final String langType;
      switch (getLanguage) {
        case "zh":
          // Only zh with country CN gives zh-Hans. zh with TW, HK or no country gives zh-Hant.
          if (Locale.getDefault().getCountry().equals("CN")) {
            //中文简体
            langType = "zh-Hans";
          } else {
            //中文繁体
            langType = "zh-Hant";
          }
          break;
        case "en":
          //英语
          langType = "en";
          break;
        case "ja":
          //日语
          langType = "ja";
          break;
        case "ko":
          //韩语
          langType = "ko";
          break;
        case "ar":
          //阿拉伯语
          langType = "ar";
          break;
        case "in":
          //印度尼西亚语
          langType = "id";
          break;
        case "es":
          //西班牙语
          langType = "es";
          break;
        case "pt":
          //葡萄牙语
          langType = "pt";
          break;
        case "vi":
          //越南语
          langType = "vi";
          break;
        case "ru":
          //俄语
          langType = "ru";
          break;
        case "tr":
          //土耳其语
          langType = "tr";
          break;
        case "de":
          //德语
          langType = "de";
          break;
        case "fr":
          //法语
          langType = "fr";
          break;
        case "it":
          //意大利语
          langType = "it";
          break;
        case "th":
          //泰语
          langType = "th";
          break;
        default:
          // Any language not listed, such as "nl", is reported as "default", a value
          // changeLanguage accepts back.
          langType = "default";
          break;
      }
      Map map = new HashMap();
      map.put("language", langType);
      ByteDanceWrapper.getInstance().callBackToClient("getLocalLanguage", "0", map);
    } catch (Exception e) {
      ByteDanceWrapper.getInstance().callBackToClient("getLocalLanguage", "-1", Collections.emptyMap());
    }
  }

  //更改语言
  public void changeLanguage(JSONObject jsonObject) {
    Log.d(TAG, "changeLanguage: " + jsonObject);
    try {
      String getLanguageType = jsonObject.getString("langType");
      final String langType;
      // "default" is turned into an empty langType before the SDK call, reversing
      // getLocalLanguage's fallback; other values pass through unchanged. A missing langType makes
      // getString throw, and the reply is "-1". Success is sent as soon as changeLanguage returns.
      if (getLanguageType.equals("default")) {
        langType = "";
      } else {
        langType = getLanguageType;
      }
      Rocket.getInstance().changeLanguage(mContext, langType);
      ByteDanceWrapper.getInstance().callBackToClient("changeLanguage", "0", Collections.emptyMap());
    } catch (Exception e) {
      Map map = new HashMap();
      map.put("message", "parameter error");
      ByteDanceWrapper.getInstance().callBackToClient("changeLanguage", "-1", map);
    }
  }

  //文本翻译
  public void textTranslate(final JSONObject jsonObject) {
    try {
      final String translateText = jsonObject.optString("translateText");
      // optString yields "" for missing keys, so each input is used only when it is non-empty. A
      // non-empty translateTextList replaces the single text. When neither key is present, texts
      // stays null when it is passed to translate.
      List<String> texts = null;
      if (!translateText.equals("")) {
        texts = Arrays.asList(translateText);
      }
      //多条文本翻译
      String translateTextList = jsonObject.optString("translateTextList");
      if (!translateTextList.equals("")) {
        texts = gson.fromJson(translateTextList, new TypeToken<ArrayList<String>>() {
        }.getType());
      }
      final String messageId = jsonObject.optString("messageId");
      final String conversationId = jsonObject.optString("conversationId");
      Rocket.getInstance().getComponent(ITranslateService.class)
              .translate(texts, new TranslateCallback() {
                @Override
                public void onSuccess(List<TranslateModel> translateModels) {
                  Map result = new HashMap();
                  // The reply shape depends on translateText, not on the list that was sent. If
                  // translateText was given, only the first model's text is returned, with
                  // messageId and conversationId echoed when present. Otherwise every target text
                  // is returned in order under translateResultList.
                  if (!translateText.equals("")) {
                    result.put("translateResult", translateModels.get(0).getTargetText());
                    if (!messageId.equals("")) {
                      result.put("messageId", messageId);
                    }
                    if (!conversationId.equals("")) {
                      result.put("conversationId", conversationId);
                    }
                  } else {
                    ArrayList<String> traFData = new ArrayList<>();
                    for (TranslateModel translateModel : translateModels) {
                      traFData.add(translateModel.getTargetText());
                    }
                    result.put("translateResultList", traFData);
                  }
                  ByteDanceWrapper.getInstance().callBackToClient("textTranslate", "0", result);
                }

                @Override
                public void onFail(GSDKError gsdkError) {
                  ByteDanceWrapper.getInstance().callBackToClient("textTranslate", "-1", Collections.emptyMap());
                }
              });
    } catch (Exception e) {
      Map map = new HashMap();
      map.put("message", "parameter error");
      ByteDanceWrapper.getInstance().callBackToClient("textTranslate", "-1", map);
    }
  }

  //手动给udp贴标签
  public void startManually(JSONObject jsonObject) {
    Log.d(TAG, "startManually: " );
    try {
      // optString turns a missing address or tag into an empty string. The catch therefore sees
      // only failures from the component lookup or startManually itself, and success sends no
      // reply.
      String address = jsonObject.optString("address");
      String tag = jsonObject.optString("tag");
      Rocket.getInstance().getComponent(IUdpService.class).startManually(address, tag);
    } catch (Exception e) {
      Map map = new HashMap();
      map.put("errorMsg", "parameter error");
      ByteDanceWrapper.getInstance().callBackToClient("startManually", "-1", map);
    }
  }
  //结束
  public void endManually() {
    Log.d(TAG, "endManually: " );
    Rocket.getInstance().getComponent(IUdpService.class).endManually();
  }

  //上报自定义异常
  public void prostException(JSONObject jsonObject) {
    try {
      String exceptionName = jsonObject.optString("name");
      String exceptionReason = jsonObject.optString("reason");
      String exceptionStack = jsonObject.optString("stackTrace");
      String customParams = jsonObject.optString("customParams");
      String filters = jsonObject.optString("filters");
      // filters and customParams are optional JSON objects of string pairs, and when absent, null
      // maps go to reportCrash. The reason is passed before the name. Parse errors are only
      // logged.
      Map<String, String> customParamsMap = null;
      Map<String, String> filtersMap = null;
      if (!filters.equals("")) {
        filtersMap = gson.fromJson(filters, new TypeToken<Map<String, String>>() {
        }.getType());
      }
      if (!customParams.equals("")) {
        customParamsMap = gson.fromJson(customParams, new TypeToken<Map<String, String>>() {
        }.getType());
      }
      Rocket.getInstance().getComponent(ICrashService.class).reportCrash(exceptionReason,
              exceptionName, exceptionStack, filtersMap, customParamsMap);
    } catch (Exception e) {
      Log.d(TAG, "prostException: " + e);
    }
  }

  //打点发送数据
  public void firebaseCustomerAnalytics(JSONObject jsonObject) {
    try {
      String event = jsonObject.optString("event");
      // firebaseParams is required and parsed as a map of strings. Each pair is copied into the
      // Bundle with putString, and failures are only logged.
      Map map = gson.fromJson(jsonObject.getString("firebaseParams"),
              new TypeToken<Map<String, String>>() {
              }.getType());
      Bundle bundle = new Bundle();
      Set<String> keyset = map.keySet();
      for (String key : keyset) {
        bundle.putString(key, (String)map.get(key));
      }
      Rocket.getInstance().getComponent(IFirebaseService.class).sendAnalyticsEvent(mContext,
              event, bundle);
    } catch (Exception e) {
      Log.d(TAG, "sendAnalyticsEvent: " + e);
    }
  }

  //支付点数据发送
  public void firebasePayAnalytics(JSONObject jsonObject) {

    try {
      String event = jsonObject.optString("event");
      // getDouble makes value required. It is narrowed to float, so 4.99 becomes the nearest
      // float, about 4.9899998.
      Float value = (float)jsonObject.getDouble("value");
      String currency = jsonObject.optString("currency");
      Rocket.getInstance().getComponent(IFirebaseService.class).sendPayAnalyticsEvent(mContext, event,
              value, currency);
    } catch (Exception e) {
      Log.d(TAG, "sendPayAnalyticsEvent: " + e);
    }
  }

  //客服中心
  public void customerService(JSONObject jsonObject) {
    try {
      String title = jsonObject.optString("title");
      // Role and server ids are appended as query parameters: roleId 123 and serverId 7 give the
      // service URL followed by ?role_id=123&server_id=7. Both ids are required, while title may
      // be missing.
      final String url = ByteDanceWrapper.getInstance().getCustomerServiceUrl()
              + "?role_id=" + jsonObject.getLong("roleId") + "&server_id=" + jsonObject.getInt("serverId");
      ByteDanceWrapper.getInstance().showWebViewWithCallback("customerService", title, url);
    } catch (Exception e) {
      HashMap<String, String> map = new HashMap<>();
      map.put("message", "params error");
      ByteDanceWrapper.getInstance().callBackToClient("customerService", "-1", map);
    }
  }

  //问卷调查
  public void showQuestionnaire(JSONObject jsonObject) {
    try {
      String title = jsonObject.getString("title");
      // Builds the same URL shape as customerService, but the base URL and title come from the
      // request, and all four keys are required.
      final String url = jsonObject.getString("url") + "?role_id=" + jsonObject.getLong("roleId") +
              "&server_id=" + jsonObject.getInt("serverId");
      ByteDanceWrapper.getInstance().showWebViewWithCallback("showQuestionnaire", title, url);
    } catch (Exception e) {
      HashMap<String, String> map = new HashMap<>();
      map.put("message", "params error");
      ByteDanceWrapper.getInstance().callBackToClient("showQuestionnaire", "-1", map);
    }
  }

  //web跳转
  public void showWebView(JSONObject jsonObject) {
    try {
      // enterGameMainScenic runs before the parameters are read. It therefore happens even when
      // url is missing and the reply is "-1".
      ByteDanceWrapper.getInstance().enterGameMainScenic();
      String title = jsonObject.optString("title");
      String url = jsonObject.getString("url");
      Log.d(TAG, "showWebView:" + url);
      ByteDanceWrapper.getInstance().showWebView(title, url);
    } catch (Exception e) {
      HashMap<String, String> map = new HashMap<>();
      map.put("message", "params error");
      ByteDanceWrapper.getInstance().callBackToClient("showWebView", "-1", map);
    }
  }

  //获取用户角色信息列表
  public void getRoleList() {
    // Success wraps the SDK's RoleList under roleList. Failure logs the message under the roleList
    // tag and replies "-1" with an empty map. The trailing 5.0 is the same value that all three
    // game-info calls pass.
    Rocket.getInstance().getComponent(IGameInfoService.class).getRoleList(new IGameInfoService.GetGameInfoCallback<RoleList>() {
      @Override
      public void onSuccess(RoleList roleList) {
        Map roleLists = new HashMap();
        roleLists.put("roleList", roleList);
        ByteDanceWrapper.getInstance().callBackToClient("getRoleList", "0", roleLists);
      }

      @Override
      public void onFail(GSDKError gsdkError) {
        Log.d("roleList", gsdkError.getMessage());
        ByteDanceWrapper.getInstance().callBackToClient("getRoleList", "-1", Collections.emptyMap());
      }
    }, 5.0D);
  }

  //获取游戏服务器列表
  public void getServerList(JSONObject jsonObject) {
    try {
      final String curVersion = jsonObject.getString("gameVersion");
      Rocket.getInstance().getComponent(IGameInfoService.class).getServerList(curVersion,
              new IGameInfoService.GetGameInfoCallback<ServerList>() {
                @Override
                public void onSuccess(ServerList serverList) {
                  Map serverLists = new HashMap();
                  serverLists.put("serverList", serverList);
                  ByteDanceWrapper.getInstance().callBackToClient("getServerList", "0", serverLists);
                }

                @Override
                public void onFail(GSDKError gsdkError) {
                  Log.d("serverList", gsdkError.getMessage());
                  ByteDanceWrapper.getInstance().callBackToClient("getServerList", "-1", Collections.emptyMap());
                }
              }, 5.0D);
    } catch (Exception e) {
      Map map = new HashMap();
      map.put("message", "parameter error");
      // "-2" marks a missing gameVersion, separate from the "-1" sent when the SDK request fails.
      ByteDanceWrapper.getInstance().callBackToClient("getServerList", "-2", map);
    }
  }

  //获取游戏推荐服
  public void getRecommendedServiceList(JSONObject jsonObject) {
    try {
      String curVersion = jsonObject.getString("gameVersion");
      final int filterTag = jsonObject.optInt("filterTag");
      Rocket.getInstance().getComponent(IGameInfoService.class).getServerList(curVersion,
              new IGameInfoService.GetGameInfoCallback<ServerList>() {
                @Override
                public void onSuccess(ServerList serverList) {
                  Log.d(TAG, "onSuccess: 获取推荐服成功");
                  ArrayList<ServerInfo> serverInfoList = new ArrayList<>();
                  ArrayList<ServerInfo> serverInfoFilterList = new ArrayList<>();
                  //解析返回的服务器列表 取得有设置推荐标签的服务器
                  for (ServerZone zone : serverList.getZoneList()) {
                    for (ServerInfo serverInfo : zone.getServerList()) {
                      // With filterTag 0, the break means only the first tag of each server is
                      // checked, so a server tagged [5, 1001] is skipped. With any other
                      // filterTag, every tag is scanned. A server joins serverInfoList for each
                      // 1001 or 1101 tag, and joins serverInfoFilterList for each tag equal to
                      // filterTag.
                      for (ServerTag serverTag : serverInfo.getTags()) {
                        //设置过滤tag
                        if (filterTag == 0) {
                          //只看第一个标签是否为1001或1101
                          if (serverTag.getValue() == 1001 || serverTag.getValue() == 1101) {
                            serverInfoList.add(serverInfo);
                          }
                          break;
                        } else {
                          if (serverTag.getValue() == 1001 || serverTag.getValue() == 1101) {
                            serverInfoList.add(serverInfo);
                          }
                          if (serverTag.getValue() == filterTag) {
                            serverInfoFilterList.add(serverInfo);
                          }
                        }
                      }
                    }
                  }
                  // retainAll, comparing with equals, keeps the recommended servers that also
                  // carry filterTag. With filterTag 7, a server tagged [1001, 7] stays, [1101] is
                  // dropped, and [7] alone never entered the recommended list.
                  if (filterTag != 0) {
                    serverInfoList.retainAll(serverInfoFilterList);
                  }
                  Map map = new HashMap();
                  map.put("serverList", serverInfoList);
                  ByteDanceWrapper.getInstance().callBackToClient("getRecommendedServiceList", "0", map);
                }

                @Override
                public void onFail(GSDKError gsdkError) {
                  Map map = new HashMap();
                  // The errorMsg entry holds the SDK error code.
                  map.put("errorMsg", gsdkError.getCode());
                  ByteDanceWrapper.getInstance().callBackToClient("getRecommendedServiceList", "-1", map);
                  Log.d(TAG, "onFail: 获取推荐服错误");
                }
              }, 5.0D);
    } catch (Exception e) {
      Map map = new HashMap();
      map.put("message", "parameter error");
      ByteDanceWrapper.getInstance().callBackToClient("getRecommendedServiceList", "-2", map);
    }
  }

  //设备信息上报BFF接口上送
  public void devicesLog(JSONObject jsonObject) {
    try {
      // baseUrl is read from the config JSON given by InitApplication, and "log" is appended with
      // no separator, so a base ending in /api/ yields .../api/log.
      String urlJosn = InitApplication.getJson();
      String baseUrl = (String) ((HashMap<String, String>) new Gson().fromJson(urlJosn, new TypeToken<HashMap<String,String>>()
      {
      }.getType())).get("baseUrl");
      String logUrl = baseUrl + "log";
      MediaType JSON = MediaType.parse("application/json; charset=utf-8");
      // The whole incoming JSON object is posted as the body, and a new OkHttpClient is built for
      // each call.
      RequestBody body = RequestBody.create(JSON, jsonObject.toString());
      Request request = new Request.Builder()
              .url(logUrl)
              .post(body)
              .build();
      OkHttpClient client = new OkHttpClient();
      // The request outcome is not reported. Failures are ignored, and a response body is closed
      // only to release the connection. Only an exception thrown before enqueue, such as
      // unparsable config, produces "-1".
      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          response.body().close();
        }
      });
    } catch (Exception e) {
      HashMap<String, String> map = new HashMap<>();
      map.put("message", "parameter error");
      ByteDanceWrapper.getInstance().callBackToClient("devicesLog", "-1", map);
    }

  }

  //设备信息获取
  public void getDevicesInfo() {
    // The device map from InitApplication is sent as-is with "0".
    ByteDanceWrapper.getInstance().callBackToClient("getDevicesInfo", "0",
            InitApplication.getDevicesInfo());
  }

  //AB测试
  public void ABTest(JSONObject jsonObject) {
    // A fresh ABTest here and a fresh DeviceInformationQuery below are made for each call, so this
    // class keeps no state for them between calls.
    new ABTest().MethodCall(jsonObject);
  }

  //获取设备信息
  public void getDeviceInformation(JSONObject jsonObject) {
    new DeviceInformationQuery().MethodCall(mContext, jsonObject);
  }

  //兑换码
  public void cdkeyExchange(JSONObject jsonObject) {
    // Marketing requests are passed on unchanged, with mContext added where the module takes it.
    MarketingModule.getInstance().cdkeyExchange(jsonObject);
  }

  //查询通知
  public void fetchNotices(JSONObject jsonObject) {
    MarketingModule.getInstance().fetchNotices(jsonObject, mContext);
  }

  //问卷调查
  public void getQuestionnaireAddress(JSONObject jsonObject) {
    MarketingModule.getInstance().getQuestionnaireAddress(jsonObject, mContext);
  }

  //配置rtc token
  public void getRtcToken(JSONObject jsonObject) {
    // From here on, RTC, IM and conversation requests go unchanged to the InstantMessagingModule
    // singleton, the same one that login's success path prepares with intMoudleAndAddListener.
    // These methods add no checks or replies.
    InstantMessagingModule.getInstance().getRtcToken(jsonObject);
  }

  //登陆RTC类
  public void enterRtcRoom(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().enterRtcRoom(jsonObject);
  }

  //退出RTC房间
  public void exitRtcRoom() {
    InstantMessagingModule.getInstance().exitRtcRoom();
  }

  // IM登陆
  public void imLogin(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().imLogin(jsonObject);
  }

  public void imLogout() {
    InstantMessagingModule.getInstance().imLogout();
  }

  //创建会话
  public void createConversation(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().createConversation(jsonObject);
  }

  //加入直播间
  public void addBroadcastChatRoom(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().addBroadcastChatRoom(jsonObject);
  }

  //进入聊天室
  public void enterChatRoom(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().enterChatRoom(jsonObject);
  }

  //拉取旧消息
  public void loadOldMessages(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().loadOldMessages(jsonObject);
  }

  //发送消息
  public void sendMessage(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().sendMessage(jsonObject);
  }

  //重发消息
  public void resendMessage(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().resendMessage(jsonObject);
  }

  //退出聊天室
  public void exitChatRoom(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().exitChatRoom(jsonObject);
  }

  //清空会话消息
  public void clearConversationMsg(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().clearConversationMsg(jsonObject);
  }

  //解散会话
  public void dissolveConversation(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().dissolveConversation(jsonObject);
  }

  //离开会话
  public void leaveConversation(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().leaveConversation(jsonObject);
  }

  //设置成员角色：
  public void setMemberRole(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setMemberRole(jsonObject);
  }

  //设置免打扰状
  public void setConversationMute(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationMute(jsonObject);
  }

  //修改会话名称
  public void setConversationName(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationName(jsonObject);
  }

  //修改会话描述：
  public void setConversationDesc(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationDesc(jsonObject);
  }

  //修改会话icon
  public void setConversationIcon(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationIcon(jsonObject);
  }

  //修改会话消息公告：
  public void setConversationNotice(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationNotice(jsonObject);
  }

  //修改成员群昵称：
  public void setMemberName(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setMemberName(jsonObject);
  }

  //设置会话本地拓展字段
  public void setConversationLocalExt(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationLocalExt(jsonObject);
  }

  //设置会话核心拓展字段
  public void setConversationCoreExt(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationCoreExt(jsonObject);
  }

  //设置会话设置拓展字段
  public void setConversationSettingExt(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().setConversationSettingExt(jsonObject);
  }

  //查询会话成员列表
  public void getConversationMembers(JSONObject jsonObject) {
    try {
      // Unlike its neighbours, this method unpacks conversationId itself. A missing key is
      // therefore answered here with "-1" instead of reaching the module.
      String conversationId = jsonObject.getString("conversationId");
      InstantMessagingModule.getInstance().getConversationMembers(conversationId);
    } catch (Exception e) {
      Map map = new HashMap();
      map.put("message", "parameter error");
      ByteDanceWrapper.getInstance().callBackToClient("getConversationMembers", "-1", map);
    }
  }

  //添加会话成员
  public void addConversationMembers(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().addConversationMembers(jsonObject);
  }

  //踢出会话成员
  public void removeConversationMembers(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().removeConversationMembers(jsonObject);
  }

  //手动获取ws连接状态
  public void isWebSocketConnected() {
    InstantMessagingModule.getInstance().isWebSocketConnected();
  }

  //根据会话ID获取会话信息
  public void getConversationAsync(JSONObject jsonObject) {
    InstantMessagingModule.getInstance().getConversationAsync(jsonObject);
  }

}
