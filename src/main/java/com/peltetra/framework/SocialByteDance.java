/*
 * Adapts the framework's social interface to a ByteDance-backed plugin. Version and id queries go
 * to the ByteDanceWrapper singleton. Results go through the static actionResult, which hands them
 * to SocialWrapper on the main thread. Building an instance stores the activity and the instance
 * itself in static fields, so results are always reported for the most recently constructed
 * instance.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/*
 *	字节社交接口
 */

public class SocialByteDance implements InterfaceSocial {
	
	/*游戏主activity*/
	public static Activity mActivity;
	/**
	 * Set by the constructor; it is null until an instance exists, and actionResult reports every
	 * result on its behalf.
	 */
	public static InterfaceSocial mSocialInterface;
	public static boolean mDebug = false;

	/*开发者信息*/
	private void configDeveloperInfo(Hashtable<String, String> cpInfo){
		new ILoginCallback(){
			@Override
			public void onSuccessed(int i, String s) {
				// Success maps to result code 0 and failure to code 1; the callback's own integer
				// argument is not forwarded.
				actionResult(0,s);
			}

			@Override
			public void onFailed(int i, String s) {
				actionResult(1,s);
			}
		};
	}

	public static void actionResult(final int code, final String msg){
		System.out.println("actionResult code=" + code+" msg="+msg);
		// Delivery is posted, so SocialWrapper sees the result on the main thread after
		// actionResult has returned; code and msg are final so the Runnable can capture them.
		PluginWrapper.postOnMainThread(new Runnable(){
			@Override
			public void run(){
				SocialWrapper.onSocialResult(mSocialInterface, code, msg);
			}
		});
	}

	/*构造函数*/
	public SocialByteDance(Context context){
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity=(Activity)context;
		// Assigned before configDeveloperInfo runs, so any result produced during setup is
		// attributed to this instance.
		mSocialInterface=this;
		Hashtable<String, String> cpInfo=Wrapper.getDeveloperInfo();
		configDeveloperInfo(cpInfo);
	}


    /**
     * ---------------返回SDK信息
     * ---------------
     */
    @Override
    public String getSDKVersion() {
        return ByteDanceWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return ByteDanceWrapper.getInstance().getPluginVersion();
    }

    @Override
	public String getPluginId() {
		return ByteDanceWrapper.getInstance().getPluginId();
	}

	//判断本类是否有该名称的公开方法
	public boolean isSupportFunction(String function){
		// getMethods also returns inherited public methods, such as those of Object, and matching
		// is by name only, so any overload or inherited method counts as supported.
		Method m[]=SocialByteDance.class.getMethods();
		for(int i=0;i<m.length;i++){
			if(m[i].getName().equals(function)){
				return true;
			}
		}
		return false;
	}

	public void signIn() {

	}

	public void signOut() {

	}

	public void unlockAchievement(Hashtable<String, String> achInfo) {

	}

	public void submitScore(String leaderboardID, long score) {

	}

	public void showLeaderboard(String leaderboardID) {

	}

	public void showAchievements() {

	}

	public void fbGetMyInfo(String code) {

	}

	public void fbGetFriendsInfo(String code) {

	}

	@Override
	public Vector<Map<String, String>> getFriends(Map<String, String> Info) {
		return null;
	}

	@Override
	public String inviteFriend(Map<String, String> Info) {
		return null;
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		mDebug = isDebugMode;
	}
}
