/*
 * Debug implementation of the social interface that answers calls with logging and fixed sample
 * data. Version and id queries are forwarded to the DebugWrapper singleton. Most other calls log
 * through LogD, which writes only when Wrapper.isDebugMode() is on, and several push canned JSON
 * payloads to SocialWrapper.onSocialResult under numeric codes. Those results are delivered
 * synchronously on the caller's thread, while customFunctionResult posts its result to the main
 * thread. The overloaded test methods cover the combinations of parameters and return values a
 * custom-function caller can use.
 */
package com.peltetra.framework;

import android.content.Context;
import android.widget.Toast;

import com.peltetra.Util.PTLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*debug模式master示例代码*/
public class SocialDebug implements InterfaceSocial{
	public Context mContext;

	public final static String LOG_TAG = "SocialDebug";

	/**
	 * Chooses the logger overload by whether an exception was supplied, so a null e logs the
	 * message alone.
	 */
	public void LogE(String msg, Exception e) {
		if (e == null) {
			PTLog.tag(LOG_TAG).e(msg);
		} else {
			PTLog.tag(LOG_TAG).e(msg, e);
		}
	}

	public void LogD(String msg) {
		// Output depends on the global debug flag; a failure inside the logger is caught and
		// passed to LogE so it does not propagate to the caller.
		if (Wrapper.isDebugMode()) {
			try {
				PTLog.tag(LOG_TAG).d(msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
		}
	}

	public SocialDebug(Context context) {
		LogD("SocialDebug() invoked!");
		mContext = context;
	}

	/*初始化SDK*/
	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// Registers with DebugWrapper under the simple class name, passing null for the two
		// trailing arguments, and needs mContext to have been set by the constructor.
		DebugWrapper.getInstance().initSDK(mContext, SocialDebug.class.getSimpleName(), cpInfo, null, null);
	}

	/*-----------------返回基本信息------------------*/
	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked");
		return DebugWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked");
		return DebugWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked");
		return DebugWrapper.getInstance().getPluginId();
	}

	// 显示成就
	public void showAchievements() {
		LogD("showAchievements invoked!");
	}

	// 提交分数至排行榜
	public void submitScore(String leaderboardId, int score) {
		LogD("submitScore invoked!");
		// Reports code 1 immediately on the calling thread instead of posting to the main thread.
		SocialWrapper.onSocialResult(this, 1, "提交社交分数");
	}

	// 显示排行榜
	public void showLeaderboard() {
		LogD("showLeaderboard invoked!");
	}

	// 解锁成就
	public void unlockAchievement(final Map<String, String> achInfo) {
		LogD("unlockAchievement invoked!");
	}

	/**
	 * 在主线程回调自定义方法的结果
	 */
	public void customFunctionResult(String functionName, String codeMsg) {
		LogD("customFunctionResult( " + functionName+", "+ codeMsg +") invoked!");

		// Copied into final locals so the posted Runnable can capture them; the callback runs
		// later on the main thread.
		final String key = functionName;
		final String msg = codeMsg;
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				SocialWrapper.onCustomFunctionResult(SocialDebug.this, key, msg);
			}
		});
	}

	public void fbInviteFriends(String message){
		LogD("fbInviteFriends( " + message.toString() + ") invoked!");

	}

	//测试：在主线程显示Toast
	public void funcationTest(){
		// A Toast has to be shown from the main thread, so the call is routed through
		// runOnMainThread.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, "funcationTest---Social",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	//获取Facebook个人信息
	public void fbGetMyInfo(String message){
		// A null message throws NullPointerException here before anything is reported; otherwise a
		// fixed profile JSON object goes out under code 29 on the caller's thread.
		LogD("fbGetMyInfo( " + message.toString() + ") invoked!");
		//测试数据
		SocialWrapper.onSocialResult(SocialDebug.this, 29, "{\"name\":\"Demo Player\",\"id\":\"1000000000000000\",\"picture\":\"http:\\/\\/avatar.example\\/p50x50\\/default.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}");
	}

	//获取Facebook好友信息
	public void fbGetFriendsInfo(String message){
		// Reports a fixed JSON array of four friend entries under code 26, whatever the message
		// holds.
		LogD("fbGetFriendsInfo( " + message.toString() + ") invoked!");
		//测试数据
		SocialWrapper.onSocialResult(SocialDebug.this, 26, "[{\"name\":\"test\",\"id\":\"1000000000000001\",\"picture\":\"https://avatar.example/p50x50/default.jpg\",\"installed\":true},{\"name\":\"DemoFriendA\",\"id\":\"1000000000000002\",\"picture\":\"https://avatar.example/p50x50/default.jpg\",\"installed\":true},{\"name\":\"DemoFriendB\",\"id\":\"1000000000000003\",\"picture\":\"https://avatar.example/p50x50/friend_b.jpg\",\"installed\":true},{\"name\":\"张三\",\"id\":\"1000000000000004\",\"picture\":\"https://avatar.example/p50x50/friend_c.jpg\",\"installed\":true}]");
	}

	/**
	 * Sends the same fixed profile under code 29 as fbGetMyInfo, ignoring the message content.
	 */
	public void getMyInfo(String message){
		LogD("fbGetMyInfo( " + message.toString() + ") invoked!");
		//测试数据
		SocialWrapper.onSocialResult(SocialDebug.this, 29, "{\"name\":\"Demo Player\",\"id\":\"1000000000000000\",\"picture\":\"http:\\/\\/avatar.example\\/p50x50\\/default.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}");
	}

	/**
	 * Sends the same fixed four-entry friend array under code 26 as fbGetFriendsInfo.
	 */
	public void getFriendsInfo(String message){
		LogD("fbGetFriendsInfo( " + message.toString() + ") invoked!");
		//测试数据
		SocialWrapper.onSocialResult(SocialDebug.this, 26, "[{\"name\":\"test\",\"id\":\"1000000000000001\",\"picture\":\"https://avatar.example/p50x50/default.jpg\",\"installed\":true},{\"name\":\"DemoFriendA\",\"id\":\"1000000000000002\",\"picture\":\"https://avatar.example/p50x50/default.jpg\",\"installed\":true},{\"name\":\"DemoFriendB\",\"id\":\"1000000000000003\",\"picture\":\"https://avatar.example/p50x50/friend_b.jpg\",\"installed\":true},{\"name\":\"张三\",\"id\":\"1000000000000004\",\"picture\":\"https://avatar.example/p50x50/friend_c.jpg\",\"installed\":true}]");
	}

	public void bindAccount(String message){
		LogD("bindAccount( " + message.toString() + ") invoked!");
	}


	// 处理无返回值接口调用
	public void testCustomFunction() {
		LogD("调用无参无返回自定义接口成功");
	}

	// 处理有返回值接口调用
	public String testCustomFunction1() {
		LogD("调用无参有返回自定义接口成功");
		return "111111";
	}

	// 处理无返回值接口调用
	public void testCustomFunction(String a) {
		LogD("调用有参无返回自定义接口成功" + a);
	}

	// 处理有返回值接口调用
	public String testCustomFunction1(String b) {
		LogD("调用有参有返回自定义接口成功");
		// Returns its argument unchanged, so a caller can check the round trip of a string
		// parameter.
		return b;
	}

	public String funcationRetStringTest(){
		return "Social";
	}

	public void setDebugMode(boolean isDebugMode){

	}
    public String inviteFriend(Map<String, String> Info) {
        // A null Info throws NullPointerException before any result is reported.
        LogD("inviteFriend( " + Info.toString() + ") invoked!");
		// Builds {"code":0,"data":{"result":"0","uid":[]}}, with an empty uid array, and reports
		// it under code 24.
		JSONObject jSon = new JSONObject();
		try {
			jSon.putOpt("code", 0);
			JSONObject infoJson = new JSONObject();
			infoJson.putOpt("result", "0");
			JSONArray array = new JSONArray();
			infoJson.putOpt("uid",array);
			jSon.putOpt("data",infoJson);
			SocialWrapper.onSocialResult(this, 24,jSon.toString());
		} catch (JSONException e) {
			// A JSONException skips the report; the empty string is returned in both cases.
			e.printStackTrace();
		}
        return "";
    }

    public Vector<Map<String, String>> getFriends(Map<String, String> Info) {
		LogD("getFriends(" + Info.toString() + ") invoked!");
		// The callback carries the fixed four-friend array under code 26, unrelated to the vector
		// returned below.
		SocialWrapper.onSocialResult(SocialDebug.this, 26, "[{\"name\":\"test\",\"id\":\"1000000000000001\",\"picture\":\"https://avatar.example/p50x50/default.jpg\",\"installed\":true},{\"name\":\"DemoFriendA\",\"id\":\"1000000000000002\",\"picture\":\"https://avatar.example/p50x50/default.jpg\",\"installed\":true},{\"name\":\"DemoFriendB\",\"id\":\"1000000000000003\",\"picture\":\"https://avatar.example/p50x50/friend_b.jpg\",\"installed\":true},{\"name\":\"张三\",\"id\":\"1000000000000004\",\"picture\":\"https://avatar.example/p50x50/friend_c.jpg\",\"installed\":true}]");
        Vector<Map<String, String>> s = new Vector<Map<String, String>>();
        // Builds ten sample maps where index i gives name "a"+i and age i as a string; for
        // example, i=3 yields name a3 and age 3.
        for (int i = 0; i < 10; i++) {
            Map<String, String> userData = new HashMap<String, String>();
            userData.put("name", "a" + i);
            userData.put("age", "" + i);
            s.addElement(userData);
        }
        return s;
    }
}
