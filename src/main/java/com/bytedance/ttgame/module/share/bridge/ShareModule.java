/*
 * Exposes sharing to the game through bridge calls on one tunnel and sends the outcomes back as
 * bridge events. requestShareContent copies the JSON request into a Bundle and adds a
 * ShareTransferFragment to the current activity. doShare takes those same fields plus such a
 * fragment, maps the numeric source and content type, builds a TTShareModel and hands it to
 * IShareService, either directly or through a panel. Results return through ShareEventCallback or
 * the panel callback and go out as requestShareContentResult events, after which the fragment is
 * removed. The static flags mUsePanel, panelDismiss and receivedShareResult are shared by all
 * instances and callbacks, so a second flow started before the first finishes resets them.
 * requestShareContentBehindWithStatus is a separate video path with its own event name.
 */
package com.bytedance.ttgame.module.share.bridge;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTDYAnchorAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.ITTPanelItem;
import com.bytedance.ttgame.module.share.api.panel.OnTTPanelActionCallback;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.share.bridge.view.ShareTransferFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseModule, whose static add helper fills every result JSON object below, and
 * overrides getBridgeTunnel to return the tunnel given at construction.
 */
public class ShareModule implements BaseModule {
	private static final String TAG = "SdkInteraction";
	public static final String SERVICE_SHARE = "com.bytedance.ttgame.module.share.api.IShareService";
	/**
	 * Share SDK codes given names because mErrorCodeMap refers to them by name; each is a key
	 * there mapped to a GMShareErrorType value.
	 */
	public static final int ERROR_SDK_APP_VERSION_NOT_SUPPORT = 10015;
	public static final int ERROR_SDK_APP_INIT_FAILED = 10016;
	public static final int ERROR_SDK_IMAGE_LOCAL_URL_ERROR = 10053;
	public static final int ERROR_SDK_IMAGE_URL_NOT_SUPPORT = 10054;

	/**
	 * Event names registered and sent on the tunnel: the first carries results of the normal share
	 * flow and of panel cancellations, the second carries results of the behind-the-scenes video
	 * share.
	 */
	public static final String SDK_SHARE_CONTENT_RESULT = "requestShareContentResult";
	public static final String SDK_SHARE_CONTENT_BEHINE_RESULT = "requestShareContentBehindResult";
	/**
	 * Static, so the value set through requestNeedUsePanel is seen by every module instance, by
	 * doShare and by ShareEventCallback; it decides whether the fragment is removed as soon as a
	 * result arrives or only after the panel closes.
	 */
	public static boolean mUsePanel = false;
	/**
	 * panelDismiss and receivedShareResult are both reset at the start of each doShare; whichever
	 * of panel dismissal and share result comes second removes the fragment, which is why each
	 * side checks the other's flag.
	 */
	public static boolean panelDismiss = false;
	public static boolean receivedShareResult = false;
	/**
	 * Supplies the current activity that hosts the transfer fragment and receives the behind-share
	 * call; getCurrentActivity() must not be null when those calls run.
	 */
	public IApplicationProvider mApplication;

	/**
	 * Translates share SDK error codes (keys) to GMShareErrorType values; several keys share a
	 * value, e.g. 10021, 10031 and 10041 all give GMShareErrorTypeNoTitle (1005).
	 * SparseIntArray.get returns 0 for a missing key unless a default is passed.
	 */
	public static SparseIntArray mErrorCodeMap = new SparseIntArray();

	// share SDK error codes mapped to GMShareErrorType
	static {
		mErrorCodeMap.put(10011, GMShareErrorType.GMShareErrorTypeAppNotInstalled);
		mErrorCodeMap.put(10010, GMShareErrorType.GMShareErrorTypeDataNull);
		mErrorCodeMap.put(10090, GMShareErrorType.GMShareErrorTypeExceedMaxFileSize);
		mErrorCodeMap.put(10091, GMShareErrorType.GMShareErrorTypeExceedMaxImageSize);
		mErrorCodeMap.put(10012, GMShareErrorType.GMShareErrorTypeContextNull);
		mErrorCodeMap.put(10072, GMShareErrorType.GMShareErrorTypeFileNameNull);
		mErrorCodeMap.put(10070, GMShareErrorType.GMShareErrorTypeNotSupportFile);
		mErrorCodeMap.put(10071, GMShareErrorType.GMShareErrorTypeFilePathNull);
		mErrorCodeMap.put(10023, GMShareErrorType.GMShareErrorTypeIconNull);
		mErrorCodeMap.put(10020, GMShareErrorType.GMShareErrorTypeNotSupportH5);
		mErrorCodeMap.put(10021, GMShareErrorType.GMShareErrorTypeNoTitle);
		mErrorCodeMap.put(10001, GMShareErrorType.GMShareErrorTypeUserCancel);
		mErrorCodeMap.put(10013, GMShareErrorType.GMShareErrorTypeDataNull);
		mErrorCodeMap.put(10061, GMShareErrorType.GMShareErrorTypeNoVideo);
		mErrorCodeMap.put(10060, GMShareErrorType.GMShareErrorTypeNotSupportVideo);
		mErrorCodeMap.put(10063, GMShareErrorType.GMShareErrorTypeVideoFileNull);
		mErrorCodeMap.put(10041, GMShareErrorType.GMShareErrorTypeNoTitle);
		mErrorCodeMap.put(10040, GMShareErrorType.GMShareErrorTypeNotSupportText);
		mErrorCodeMap.put(10051, GMShareErrorType.GMShareErrorTypeNoImage);
		mErrorCodeMap.put(10052, GMShareErrorType.GMShareErrorTypeImageError);
		mErrorCodeMap.put(10050, GMShareErrorType.GMShareErrorTypeNotSupportImage);
		mErrorCodeMap.put(10032, GMShareErrorType.GMShareErrorTypeNoImage);
		mErrorCodeMap.put(10031, GMShareErrorType.GMShareErrorTypeNoTitle);
		mErrorCodeMap.put(10030, GMShareErrorType.GMShareErrorTypeNotSupportTW);
		mErrorCodeMap.put(10022, GMShareErrorType.GMShareErrorTypeNoWebPageURL);
		mErrorCodeMap.put(10062, GMShareErrorType.GMShareErrorTypeExceedMaxVideoSize);
		mErrorCodeMap.put(10092, GMShareErrorType.GMShareErrorTypeExceedMaxVideoSize);
		mErrorCodeMap.put(10014, GMShareErrorType.GMShareErrorTypeOther);
		mErrorCodeMap.put(ERROR_SDK_IMAGE_LOCAL_URL_ERROR, GMShareErrorType.GMShareErrorTypeLocalImagePathError);
		mErrorCodeMap.put(ERROR_SDK_IMAGE_URL_NOT_SUPPORT, GMShareErrorType.GMShareErrorTypeNotSupportImageUrl);
		mErrorCodeMap.put(ERROR_SDK_APP_VERSION_NOT_SUPPORT, GMShareErrorType.GMShareErrorTypeNotSupportAppVersion);
		mErrorCodeMap.put(ERROR_SDK_APP_INIT_FAILED, GMShareErrorType.GMShareErrorTypeNotAppInit);
		mErrorCodeMap.put(11000, GMShareErrorType.GMShareErrorTypeBehindAuthError);
		mErrorCodeMap.put(11004, GMShareErrorType.GMShareErrorTypeNotDouyinLogin);
		mErrorCodeMap.put(11003, GMShareErrorType.GMShareErrorTypeNotToutiaoChannel);
		mErrorCodeMap.put(11001, GMShareErrorType.GMShareErrorTypeBehindCreateVideo);
		mErrorCodeMap.put(11002, GMShareErrorType.GMShareErrorTypeBehindUploadVideo);
		mErrorCodeMap.put(10055, GMShareErrorType.GMShareErrorTypeImageFetchFailed);
		mErrorCodeMap.put(10066, GMShareErrorType.GMShareErrorTypeVideoFetchFailed);
		mErrorCodeMap.put(10064, GMShareErrorType.GMShareErrorTypeVideoTitleEmpty);
		mErrorCodeMap.put(10065, GMShareErrorType.GMShareErrorTypeTargetUrlEmpty);
	}

	/**
	 * The tunnel names the bridge channel on which this module's events are registered and sent.
	 */
	public ShareModule(String tunnel, IApplicationProvider application) {
		this.mTunnel = tunnel;
		this.mApplication = application;
	}

	@Override
	public String getBridgeTunnel() {
		return mTunnel;
	}
	public String mTunnel;

	/**
	 * Only stores the flag; requestShareContent copies it into the bundle on its next call, and
	 * result handling reads the static field at the time the result arrives.
	 */
	@GBridgeMethod(callName = "requestNeedUsePanel")
	public void setUserPanel(@GBridgeParam("need") boolean userPanel){
		mUsePanel = userPanel;
	}

	/**
	 * Each field is read with optString or optInt, so a missing key becomes "" or 0; contentType 0
	 * therefore means text and shareSource 0 means no channel. No share starts here directly: the
	 * fields travel in the bundle to the fragment added below.
	 */
	@GBridgeMethod(callName = "requestShareContent")
	public void shareContent(@GBridgeParam("data") JSONObject data) {
		SdkLog.v(TAG,"share");

		Bundle bundle = new Bundle();
		bundle.putBoolean("userPanel",mUsePanel);
		bundle.putString("title",data.optString("title"));
		bundle.putString("desc",data.optString("desc"));
		bundle.putString("imagePath",data.optString("imagePath"));
		bundle.putString("thumbImagePath",data.optString("thumbImagePath"));
		bundle.putString("imageUrl",data.optString("imageUrl"));
		bundle.putString("webPageUrl",data.optString("webPageUrl"));
		bundle.putString("videoUrl",data.optString("videoUrl"));
		bundle.putString("videoPath",data.optString("videoPath"));
		bundle.putInt("contentType",data.optInt("contentType"));
		bundle.putInt("shareSource",data.optInt("shareSource"));
		bundle.putString("aweUniqueId",data.optString("aweUniqueId"));
		bundle.putString("aweHashtag",data.optString("aweHashtag"));
		bundle.putString("aweExtraJson",data.optString("aweExtraJson"));
		bundle.putString("tunnel",mTunnel);

		// Added with a tag and no container, so the fragment gets no view slot;
		// FragmentTransaction.commit() is asynchronous, so the fragment attaches after this method
		// returns.
		Fragment fragment = ShareTransferFragment.getInstance(bundle);
		mApplication.getCurrentActivity().getFragmentManager().beginTransaction()
				.add(fragment, "ShareTransferFragment")
				.commit();
	}

	/**
	 * Marked sync, unlike the other bridge methods here, and hands the service's answer back as
	 * its return value.
	 */
	@GBridgeMethod(callName = "requestShareBehindEnable",sync = true)
	public boolean shareBehindEnable() {
		// The service is looked up on every call rather than cached; each share helper below
		// repeats the same lookup.
		IShareService iShareService = ServiceManager.get().getService(IShareService.class);
		boolean isShareBehindEnable = iShareService.shareBehindEnable();
		return isShareBehindEnable;
	}

	/**
	 * Registers its own event name first, so the callback's sendEvent targets a registered name.
	 * The target is fixed to DOUYIN whatever shareSource the data holds, and no fragment or panel
	 * is involved.
	 */
	@GBridgeMethod(callName = "requestShareContentBehindWithStatus")
	public void shareBehind(@GBridgeParam("data") JSONObject data) {
		GBridgeManager.registerEvent(mTunnel,SDK_SHARE_CONTENT_BEHINE_RESULT);
		IShareService iShareService = ServiceManager.get().getService(IShareService.class);
		// optBoolean gives false when the key is absent; the flag is only passed on to
		// shareContentBehind.
		boolean withAnchor = data.optBoolean("withAnchor");
		String videoPath = data.optString("videoPath");
		// A non-empty videoPath wins; otherwise videoUrl is used, e.g. {videoPath:"",
		// videoUrl:"u"} shares "u".
		if(TextUtils.isEmpty(videoPath)) {
			videoPath = data.optString("videoUrl");
		}
		TTShareModel shareModel = buildVideoShareModel(
				data.optString("title"),videoPath,
				TTShareItemType.DOUYIN,data.optString("aweHashtag"),data.optString("aweExtraJson"),
				new TTShareEventCallback.EmptyShareEventCallBack() {
					@Override
					public void onShareResultEvent(TTShareResult result) {
						// When the result has no error an empty JSON object is sent, so an event
						// without a code field means no error was reported.
						JSONObject result_arg = new JSONObject();
						if(result!=null && result.error != null){
							BaseModule.add(result_arg, "code", result.error.getCode());
							BaseModule.add(result_arg, "message", result.error.getMessage());
							BaseModule.add(result_arg, "extraErrorCode", result.error.getExtraErrorCode());
							BaseModule.add(result_arg, "extraErrorMessage", result.error.getExtraErrorMessage());
							BaseModule.add(result_arg, "additionalInfo", result.error.getAdditionalInfo());
							BaseModule.add(result_arg, "channel", result.shareType);
						}
						GBridgeManager.sendEvent(mTunnel, SDK_SHARE_CONTENT_BEHINE_RESULT, result_arg);
					}
				});
		iShareService.shareContentBehind(mApplication.getCurrentActivity(),shareModel,withAnchor);
	}

	/**
	 * Entry point of the normal share flow; the caller supplies the activity and the fragment that
	 * must be removed when the flow ends.
	 */
	public static void doShare(String mTunnel,Activity activity,boolean userPanel,String panelId,String title, String desc,String imagePath,String thumbImagePath,String imageUrl,String webPageUrl,String videoUrl,String videoPath,
	                           int shareContentType,int shareSource,String aweUniqueId,String aweHashtag,String aweExtraJson,ShareTransferFragment fragment) {
		SdkLog.v(TAG," title: "+title +" desc: "+desc + " imagePath: "+imagePath+" thumbImagePath: "+thumbImagePath+ " imageUrl: "+imageUrl + " webPageUrl: "+webPageUrl +
				" videoUrl: "+videoUrl + " videoPath: "+videoPath +
				" shareContentType: "+shareContentType +" shareSource: "+shareSource + "aweHashTag:"+aweHashtag + "aweExtJson:"+aweExtraJson);

		// Reset before anything else so flags left by an earlier flow cannot trigger an early
		// fragment removal; the result event is registered before any path can send on it.
		panelDismiss = false;
		receivedShareResult = false;
		GBridgeManager.registerEvent(mTunnel,SDK_SHARE_CONTENT_RESULT);

		// Source 0 or any unmapped value gives null. The check reads the static mUsePanel, not the
		// userPanel argument: outside panel mode a null type ends the flow with code -1, while in
		// panel mode null is passed on as the model's share type.
		TTShareItemType itemType = getShareItemType(shareSource);
		if (!mUsePanel && itemType == null) {
			sendUnknownType(mTunnel,fragment,null);
			return;
		}

		// Content types 2 and 3 both go to shareLink. Any value outside 0 to 4 reports
		// GMShareErrorTypeAppNotSupportShareType (1003) when a type was found, or -1 when it was
		// not.
		switch (shareContentType) {
			case GMShareContentType.GMShareContentTypeText:
				SdkLog.v(TAG,"share text ");
				shareText(mTunnel,activity, userPanel, panelId,title, desc,itemType,fragment);
				break;
			case GMShareContentType.GMShareContentTypeImage:
				SdkLog.v(TAG,"share image.");

				// A non-empty imageUrl wins over imagePath, e.g. imageUrl "" with imagePath
				// "/a.png" gives "/a.png".
				String realImageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl : imagePath;
				shareImage(mTunnel,activity, userPanel, panelId,title, desc,realImageUrl, itemType,fragment);
				break;
			case GMShareContentType.GMShareContentTypeImageUrl:
			case GMShareContentType.GMShareContentTypeWebPage:
				SdkLog.v(TAG,"share link.");

				shareLink(mTunnel,activity, userPanel, panelId,title, desc, thumbImagePath, imageUrl, webPageUrl,videoUrl, itemType,fragment);
				break;
			case GMShareContentType.GMShareContentTypeVideo:
				SdkLog.v(TAG,"share video.");

				// The same rule applies to video: videoUrl first, videoPath when videoUrl is
				// empty. title and desc are not forwarded, because shareVideo builds the model
				// with an empty title.
				String realVideoUrl = !TextUtils.isEmpty(videoUrl) ? videoUrl : videoPath;
				shareVideo(mTunnel,activity, userPanel, panelId,realVideoUrl, itemType,aweHashtag,aweUniqueId,aweExtraJson,fragment);
				break;
			default:
				SdkLog.v(TAG,"share unkown type.");
				sendUnknownType(mTunnel,fragment,itemType);
				break;
		}
	}

	/**
	 * Sends a failure on the normal result event and removes the fragment itself, because in these
	 * paths no share was started, so no share callback will follow to remove it.
	 */
	public static void sendUnknownType(String mTunnel,ShareTransferFragment fragment,TTShareItemType itemType) {
		JSONObject result = new JSONObject();
		if (null == itemType) {
			// -1 equals GMShareErrorTypeNotSupportApp and is used when no channel was resolved.
			BaseModule.add(result, "code", -1);
		} else {
			BaseModule.add(result, "code", GMShareErrorType.GMShareErrorTypeAppNotSupportShareType);
		}
		BaseModule.add(result, "message", "share unkown type.");
		GBridgeManager.sendEvent(mTunnel,SDK_SHARE_CONTENT_RESULT, result);

		if (null != fragment) {
			fragment.removeFragment();
		}
	}

	/**
	 * Builds a text-only model. In panel mode constructTTPanelContent wraps the model and adds
	 * dismiss and cancel handling; otherwise the service shares straight to itemType, which may be
	 * null only when mUsePanel is set.
	 */
	public static void shareText(String mTunnel,Activity context, boolean userPanel, String panelId,String title, String text, TTShareItemType itemType,ShareTransferFragment fragment) {
		IShareService iShareService = ServiceManager.get().getService(IShareService.class);
		TTShareModel model = new TTShareModel.Builder()
				.setTitle(title).setText(text).setShareType(itemType)
				.setIsOnlyShareText(true).setEventCallBack(new ShareEventCallback(mTunnel,fragment)).build();
		// 【可选】面板形式分享
		if (userPanel) {
			iShareService.showPanel(context, constructTTPanelContent(mTunnel,context, panelId, model,fragment));
		} else {
			// 纯分享功能
			iShareService.share(context, model);
		}
	}

	/**
	 * The same string becomes both the image URL and the hidden image URL; doShare passes imageUrl
	 * or, when that is empty, imagePath, so a local path can arrive here too.
	 */
	public static void shareImage(String mTunnel,Activity context, boolean userPanel, String panelId,String title, String text, String imageUrl, TTShareItemType itemType,ShareTransferFragment fragment) {
		IShareService iShareService = ServiceManager.get().getService(IShareService.class);
		TTShareModel model = new TTShareModel.Builder()
				.setTitle(title).setText(text)
				.setImageUrl(imageUrl).setHiddenImageUrl(imageUrl).setIsOnlyShareImage(true)
				.setShareType(itemType).setEventCallBack(new ShareEventCallback(mTunnel,fragment)).build();

		if(userPanel) {
			iShareService.showPanel(context, constructTTPanelContent(mTunnel,context, panelId, model, fragment));
		}else{
			iShareService.share(context,model);
		}
	}

	/**
	 * Picks the link in the order webPageUrl, imageUrl, videoUrl, and leaves "" when all three are
	 * empty; e.g. only videoUrl "v" set gives linkUrl "v". The thumbnail comes from the request's
	 * thumbImagePath.
	 */
	public static void shareLink(String mTunnel,Activity context, boolean userPanel, String panelId,String title, String text, String thumbImageUrl, String imageUrl, String webPageUrl,String videoUrl, TTShareItemType itemType,ShareTransferFragment fragment) {
		String linkUrl = "";
		if (!TextUtils.isEmpty(webPageUrl)) {
			linkUrl = webPageUrl;
		} else if (!TextUtils.isEmpty(imageUrl)) {
			linkUrl = imageUrl;
		} else if (!TextUtils.isEmpty(videoUrl)) {
			linkUrl = videoUrl;
		}
		TTShareModel model = new TTShareModel.Builder()
				.setTitle(title).setText(text).setLinkUrl(linkUrl).
						setShareType(itemType).setIsOnlyShareH5(true).
						setThumbnailUrl(thumbImageUrl).setEventCallBack(new ShareEventCallback(mTunnel,fragment)).build();
		IShareService iShareService = ServiceManager.get().getService(IShareService.class);
		if (userPanel) {
			iShareService.showPanel(context, constructTTPanelContent(mTunnel,context, panelId, model, fragment));
		} else {
			iShareService.share(context, model);
		}
	}

	/**
	 * Delegates model building to buildVideoShareModel with an empty title, then shares or shows
	 * the panel in the same way as the other helpers.
	 */
	public static void shareVideo(String mTunnel,Activity activity, boolean userPanel, String panelId,String videoUrl, TTShareItemType itemType,
	                               String aweHashtag,String aweUniqueId,String aweExtraJson,ShareTransferFragment fragment) {
		TTShareModel model = buildVideoShareModel(
				"",videoUrl,itemType,
				aweHashtag,aweExtraJson,
				new ShareEventCallback(mTunnel,fragment));

		IShareService iShareService = ServiceManager.get().getService(IShareService.class);
		if (userPanel) {
			iShareService.showPanel(activity, constructTTPanelContent(mTunnel,activity, panelId, model, fragment));
		} else {
			iShareService.share(activity, model);
		}
	}

	/**
	 * Shared by the normal video flow and by shareBehind, so a change here affects both. The
	 * anchor info always gets business type 10. When aweExtraJson parses as a JSON object it
	 * becomes the game extra; an empty or malformed string throws JSONException, which is logged,
	 * and the model is still built without it.
	 */
	public static TTShareModel buildVideoShareModel(String title,String videoUrl,TTShareItemType itemType,String aweHashtag,String aweExtraJson,
	                                                 TTShareEventCallback.EmptyShareEventCallBack callback) {
		TTDYAnchorAppInfo anchorAppInfo = new TTDYAnchorAppInfo();
		anchorAppInfo.setAnchorBusinessType(10); //固定传10
		try {
			anchorAppInfo.setGameExtra(new JSONObject(aweExtraJson));
		} catch (JSONException e) {
			SdkLog.e("share anchor error",e.toString());
		}

		// 多个话题以逗号分隔
		ArrayList<String> aweHashTag = new ArrayList<>();
		if(!TextUtils.isEmpty(aweHashtag)) {
			aweHashTag.addAll(Arrays.asList(aweHashtag.split(",")));
		}

		TTShareModel model = new TTShareModel.Builder()
				.setTitle(title).setVideoUrl(videoUrl).setHashTag(aweHashTag)
				.setTTDYAnchorAppInfo(anchorAppInfo).setShareType(itemType)
				.setIsOnlyShareVideo(true)
				.setEventCallBack(callback).build();
		return model;
	}

	/**
	 * Wraps the model in a panel tied to panelId. An anonymous callback records the clicked item
	 * and coordinates fragment removal with ShareEventCallback through the static flags.
	 */
	public static TTPanelContent constructTTPanelContent(String mTunnel,Activity activity, String panelId, TTShareModel model, ShareTransferFragment fragment) {
		return new TTPanelContentBuilder(activity)
				.withShareContent(model)
				.withPanelActionCallback(new OnTTPanelActionCallback.EmptyPanelActionCallback() {
					// The item last clicked in this panel; it stays null until a click.
					private TTPanelItemType channel;
					@Override
					public void onPanelClick(ITTPanelItem panelItem) {
						channel = panelItem.getItemType();
					}

					@Override
				    public void onPanelDismiss(boolean isUserDismiss) {
						// Set before the checks so that a share result arriving later sees the
						// panel is gone and removes the fragment itself.
						panelDismiss = true;
						// The fragment is removed now if the result already arrived or if the
						// dismissal was not by the user. When the user closes the panel before any
						// result, receivedShareResult is false and isUserDismiss is true, so the
						// fragment stays for ShareEventCallback to remove.
						if((receivedShareResult || !isUserDismiss) && fragment!=null) {
							fragment.removeFragment();
						}
						// A dismissal after the SYSTEM item was clicked removes the fragment
						// whatever the two flags say.
						if(channel == TTShareItemType.SYSTEM) {
							if(fragment != null) {
								fragment.removeFragment();
							}
						}
				    }

					@Override
					public void onPanelDismissByShareCanel(TTShareResult result) {
						JSONObject result_arg = new JSONObject();
						BaseModule.add(result_arg, "code", result.error.getCode());
						BaseModule.add(result_arg, "message", result.error.getMessage());
						BaseModule.add(result_arg,"extraErrorCode",result.error.getExtraErrorCode());
						BaseModule.add(result_arg,"extraErrorMessage",result.error.getExtraErrorMessage());
						BaseModule.add(result_arg,"additionalInfo",result.error.getAdditionalInfo());
						BaseModule.add(result_arg,"channel",result.shareType);
						GBridgeManager.sendEvent(mTunnel,SDK_SHARE_CONTENT_RESULT,result_arg);
					}
                }).withPanelId(panelId)
				.build();
	}

	/**
	 * Callback for one share flow: holds that flow's tunnel and fragment, forwards the result to
	 * the bridge and decides when the fragment is removed.
	 */
	public static class ShareEventCallback extends TTShareEventCallback.EmptyShareEventCallBack {
		public ShareTransferFragment fragment;
		public String tunnel;

		public ShareEventCallback(String tunnel,ShareTransferFragment fragment) {
			this.tunnel = tunnel;
			this.fragment = fragment;
		}

		@Override
		public void onShareResultEvent(TTShareResult result) {
			super.onShareResultEvent(result);

			//分享类型
			TTShareItemType type = result.shareType;


			JSONObject result_arg = new JSONObject();
			// Only the error details are copied, so a result without an error is sent as an empty
			// object.
			if (result != null && result.error != null) {
				BaseModule.add(result_arg, "code", result.error.getCode());
				BaseModule.add(result_arg, "message", result.error.getMessage());
				BaseModule.add(result_arg, "extraErrorCode", result.error.getExtraErrorCode());
				BaseModule.add(result_arg, "extraErrorMessage", result.error.getExtraErrorMessage());
				BaseModule.add(result_arg, "additionalInfo", result.error.getAdditionalInfo());
				BaseModule.add(result_arg, "channel", result.shareType);
			}
			GBridgeManager.sendEvent(tunnel,SDK_SHARE_CONTENT_RESULT, result_arg);

			// Marked before the removal check so a later panel dismissal removes the fragment.
			// Outcomes: no panel mode removes now; panel mode with the panel already dismissed
			// removes now; panel mode with the panel still open keeps the fragment for
			// onPanelDismiss.
			receivedShareResult = true;
			if(mUsePanel && panelDismiss) {
				if(fragment != null) {
					fragment.removeFragment();
				}
			}else if(!mUsePanel){
				if(fragment != null) {
					fragment.removeFragment();
				}
			}
		}
	}

	/**
	 * Maps source numbers 1 to 18 to item types, e.g. 6 gives DOUYIN and 18 gives IMAGE_SHARE; 0
	 * and any other value give null, which doShare rejects outside panel mode.
	 */
	public static TTShareItemType getShareItemType(int gdpnShareSource) {
		TTShareItemType type = null;
		switch (gdpnShareSource) {
			case GMUGShareSource.GMUGShareSourceQQFriend:
				type = TTShareItemType.QQ;
				break;
			case GMUGShareSource.GMUGShareSourceQQZone:
				type = TTShareItemType.QZONE;
				break;
			case GMUGShareSource.GMUGShareSourceWeChatFriend:
				type = TTShareItemType.WX;
				break;
			case GMUGShareSource.GMUGShareSourceWeChatTimeLine:
				type = TTShareItemType.WX_TIMELINE;
				break;
			case GMUGShareSource.GMUGShareSourceWeibo:
				type = TTShareItemType.WEIBO;
				break;
			case GMUGShareSource.GMUGShareSourceAwe:
				type = TTShareItemType.DOUYIN;
				break;
			case GMUGShareSource.GMUGShareSourceFacebook:
				type = TTShareItemType.FACEBOOK;
				break;
			case GMUGShareSource.GMUGShareSourceMessenger:
				type = TTShareItemType.MESSENGER;
				break;
			case GMUGShareSource.GMUGShareSourceInstagram:
				type = TTShareItemType.INSTAGRAM;
				break;
			case GMUGShareSource.GMUGShareSourceWhatsApp:
				type = TTShareItemType.WHATSAPP;
				break;
			case GMUGShareSource.GMUGShareSourceLine:
				type = TTShareItemType.LINE;
				break;
			case GMUGShareSource.GMUGShareSourceKakao:
				type = TTShareItemType.KAKAO;
				break;
			case GMUGShareSource.GMUGShareSourceTiktok:
				type = TTShareItemType.TIKTOK;
				break;
			case GMUGShareSource.GMUGShareSourceTwitter:
				type = TTShareItemType.TWITTER;
				break;
			case GMUGShareSource.GMUGShareSourceSnapChat:
				type = TTShareItemType.SNAPCHAT;
				break;
			case GMUGShareSource.GMUGShareSourceAweIM:
				type = TTShareItemType.DOUYIN_IM;
				break;
			case GMUGShareSource.GMUGShareSourceVK:
				type = TTShareItemType.VK;
				break;
			case GMUGShareSource.GMUGShareSourceImageShare:
				type = TTShareItemType.IMAGE_SHARE;
				break;
			case GMUGShareSource.GMUGShareSourceNone:
			default:
				break;
		}
		return type;
	}

	/**
	 * Values of the request's contentType field, switched on in doShare; an inner class used only
	 * for its compile-time constants.
	 */
	public class GMShareContentType {
		public static final int GMShareContentTypeText = 0; //!< 纯文本
		public static final int GMShareContentTypeImage = 1; //!< 本地图片分享
		public static final int GMShareContentTypeImageUrl = 2; //!< 网络图片分享
		public static final int GMShareContentTypeWebPage = 3; //!< 链接分享
		public static final int GMShareContentTypeVideo = 4; //!< 分享视频

	}

	/**
	 * Values of the request's shareSource field, translated by getShareItemType.
	 */
	public class GMUGShareSource {
		public static final int GMUGShareSourceNone = 0;
		public static final int GMUGShareSourceQQZone = 1;
		public static final int GMUGShareSourceQQFriend = 2;
		public static final int GMUGShareSourceWeChatFriend = 3;
		public static final int GMUGShareSourceWeChatTimeLine = 4;
		public static final int GMUGShareSourceWeibo = 5;
		public static final int GMUGShareSourceAwe = 6;
		public static final int GMUGShareSourceFacebook = 7;
		public static final int GMUGShareSourceMessenger = 8;
		public static final int GMUGShareSourceInstagram = 9;
		public static final int GMUGShareSourceWhatsApp = 10;
		public static final int GMUGShareSourceLine = 11;
		public static final int GMUGShareSourceKakao = 12;
		public static final int GMUGShareSourceTiktok = 13;
		public static final int GMUGShareSourceTwitter = 14;
		public static final int GMUGShareSourceSnapChat = 15;
		public static final int GMUGShareSourceAweIM = 16;
		public static final int GMUGShareSourceVK = 17;
		public static final int GMUGShareSourceImageShare = 18;//系统分享
	}

	/**
	 * Codes reported to the game: mErrorCodeMap maps to these values and sendUnknownType uses 1003
	 * directly. Declaration order does not follow numeric order, e.g. 1016 is declared before 1015
	 * and 1032 before 1031.
	 */
	public static class GMShareErrorType {

		public static final int GMShareErrorTypeNotSupportApp = -1; //!< 不支持的平台
		public static final int GMShareErrorTypeAppNotInstalled 			= 1001; //!< App未安装
		public static final int GMShareErrorTypeAppNotSupportAPI 			= 1002; //!< App不支持对应的API
		public static final int GMShareErrorTypeAppNotSupportShareType 		= 1003; //!< App不支持当前的分享方式
		public static final int GMShareErrorTypeInvalidContent 	            = 1004; //!< 分享参数无效
		public static final int GMShareErrorTypeNoTitle 			        = 1005; //!< 未设置title
		public static final int GMShareErrorTypeNoWebPageURL 			    = 1006; //!< 未设置URL
		public static final int GMShareErrorTypeNoImage 			        = 1007; //!< 图片为空
		public static final int GMShareErrorTypeNoVideo 			        = 1008; //!< 视频为空
		public static final int GMShareErrorTypeUserCancel 			        = 1009; //!< 用户取消分享
		public static final int GMShareErrorTypeNoValidItemInPanel 			= 1010; //!< 面板中无可用的分享平台
		public static final int GMShareErrorTypeExceedMaxVideoSize 			= 1011; //!< 视频超过大小
		public static final int GMShareErrorTypeExceedMaxImageSize 			= 1012; //!< 图片超过大小
		public static final int GMShareErrorTypeExceedMaxTitleSize 			= 1013; //!< title超过大小
		public static final int GMShareErrorTypeExceedMaxDescSize 			= 1014; //!< desc超过大小
		public static final int GMShareErrorTypeExceedMaxFileSize 			= 1016; //!< 文件超过大小
		public static final int GMShareErrorTypeExceedMaxWebPageURLSize 	= 1015; //!< URL超过大小
		public static final int GMShareErrorTypeOther 			            = 1017; //!< 其他类型错误，非以上错误类型

		public static final int GMShareErrorTypeDataNull 			= 1018; // 分享传入的数据为空
		public static final int GMShareErrorTypeContextNull 		= 1019; // 分享传入的Context为空
		public static final int GMShareErrorTypeIconNull 			= 1020; // 分享传入的图标为空
		public static final int GMShareErrorTypeImageError 			= 1021; // 分享的图片格式有误
		public static final int GMShareErrorTypeNotToutiaoChannel = 1042; // 非头条渠道
		public static final int GMShareErrorTypeNotDouyinLogin = 1043; // 没有登录抖音账号

		public static final int GMShareErrorTypeNotSupportImageUrl = 1032; //!< 不支持的图片Url
		public static final int GMShareErrorTypeLocalImagePathError  = 1031; //!< 本地图片路径错误

		public static final int GMShareErrorTypeVideoFileNull 	= 1022; //!<视频文件为空
		public static final int GMShareErrorTypeFilePathNull 	= 1023; //!<视频文件路径为空
		public static final int GMShareErrorTypeFileNameNull 	= 1024; //!<视频文件名字为空
		public static final int GMShareErrorTypeNotSupportH5 	= 1025; //!<不支持的分享H5
		public static final int GMShareErrorTypeNotSupportTW 	= 1026; //!<不支持的分享TW
		public static final int GMShareErrorTypeNotSupportText 	= 1027; //!<不支持的分享Text
		public static final int GMShareErrorTypeNotSupportImage = 1028; //!<不支持的分享Image
		public static final int GMShareErrorTypeNotSupportVideo = 1029; //!<不支持的分享Video
		public static final int GMShareErrorTypeNotSupportFile 	= 1030; //!<不支持的分享文件

		public static final int GMShareErrorTypeNotSupportAppVersion  = 1033; // App版本过低，不支持当前的分享方式
		public static final int GMShareErrorTypeNotAppInit 			  = 1034; // 接入分享SDK时未初始化成功

		public static final int GMShareErrorTypeImageFetchFailed = 1035; //!< 图片链接不可用
		public static final int GMShareErrorTypeVideoTitleEmpty = 1036; //!< 分享视频标题为空
		public static final int GMShareErrorTypeTargetUrlEmpty = 1037; //!< 跳转链接为空
		public static final int GMShareErrorTypeVideoFetchFailed = 1038; //!< 视频链接不可用

		public static final int GMShareErrorTypeBehindAuthError  	  = 1039; // 后置授权错误
		public static final int GMShareErrorTypeBehindCreateVideo 	  = 1040; // 后置创建视频错误
		public static final int GMShareErrorTypeBehindUploadVideo 	  = 1041; // 后置上传视频错误
	}
}
