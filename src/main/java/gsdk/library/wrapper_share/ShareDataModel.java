/*
 * Holds one share payload as decoded by Gson. Each annotated field maps a snake_case JSON key such
 * as open_url or pics onto a public field, and nested objects decode into ShareUser,
 * ShareImageModel, LogInfo and AuthorInfo. The getters and setters only read and write those same
 * public fields, so direct field access and accessor calls always see the same state. Implementing
 * Serializable lets the model travel through Java serialization.
 */
package gsdk.library.wrapper_share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareDataModel implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("client_extra")
    public String clientExtra;
    @SerializedName("token")
    public String token;

    @SerializedName("share_user_info")
    public ShareUser shareUserInfo;

    /**
     * mediaType and tokenType are plain ints, so a payload that omits them leaves 0 rather than
     * null, and callers cannot tell an absent key from an explicit 0.
     */
    @SerializedName("media_type")
    public int mediaType;
    @SerializedName("token_type")
    public int tokenType;

    @SerializedName("pics")
    public List<ShareImageModel> pics;
    @SerializedName("button_text")
    public String buttonText;
    /**
     * picCnt is decoded from its own key and is not derived from pics; nothing here keeps it equal
     * to pics.size(), and pics stays null when its key is absent.
     */
    @SerializedName("pic_cnt")
    public int picCnt;
    @SerializedName("video_duration")
    public int videoDuration;

    @SerializedName("log_info")
    public LogInfo logInfo;
    @SerializedName("author_info")
    public AuthorInfo authorInfo;
    /**
     * extraData has no SerializedName, so under Gson's default naming policy it is read and
     * written under the Java field name extraData.
     */
    public String extraData;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public ShareUser getShareUserInfo() {
        return shareUserInfo;
    }

    public void setShareUserInfo(ShareUser shareUserInfo) {
        this.shareUserInfo = shareUserInfo;
    }

    public List<ShareImageModel> getPics() {
        return pics;
    }

    public void setPics(List<ShareImageModel> pics) {
        this.pics = pics;
    }

    public int getPicCnt() {
        return picCnt;
    }

    public void setPicCnt(int picCnt) {
        this.picCnt = picCnt;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public LogInfo getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(LogInfo logInfo) {
        this.logInfo = logInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getClientExtra() {
        return clientExtra;
    }

    public void setClientExtra(String clientExtra) {
        this.clientExtra = clientExtra;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }
}
