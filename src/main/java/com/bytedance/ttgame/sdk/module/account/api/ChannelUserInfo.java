/*
 * Holds one signed-in user's account data as public fields with getter and setter pairs, plus a
 * toString that prints most of them. Nothing here validates or derives values. Each accessor reads
 * or writes its field directly, so callers may use either the fields or the accessors and see the
 * same value. Fields that are never set keep the Java defaults of 0, false or null.
 */
package com.bytedance.ttgame.sdk.module.account.api;

public class ChannelUserInfo {

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    public long userId;
    public String nickname;
    public String avatarUrl;
    public String token;
    public boolean isVerified; //是否实名认证
    public int userType;       //用户类型
    public boolean isPay;      //是否已经充值过
    public boolean isBound;    //是否已经绑定
    public long loginTime;     //当前登录时间戳
    public String sdkOpenId;
    public boolean hasPwd; //是否设置密码
    public String mobile; //用户手机号
    public String email; //邮箱
    /**
     * Has a getter but no setter; being public, it is assigned directly.
     */
    public String awemeSecPlatformUid;

    /**
     * Boolean accessors follow the is/set pattern, so hasPwd is read through isHasPwd and written
     * through setHasPwd.
     */
    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The method isVerified and the field isVerified share a name, which Java allows because
     * methods and fields have separate namespaces; setVerified writes the field.
     */
    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAwemeName() {
        return awemeName;
    }

    public void setAwemeName(String awemeName) {
        this.awemeName = awemeName;
    }

    public String getToutiaoName() {
        return toutiaoName;
    }

    public void setToutiaoName(String toutiaoName) {
        this.toutiaoName = toutiaoName;
    }

    public boolean isAwemeNew() {
        return isAwemeNew;
    }

    public void setAwemeNew(boolean awemeNew) {
        isAwemeNew = awemeNew;
    }

    public boolean isToutiaoNew() {
        return isToutiaoNew;
    }

    public void setToutiaoNew(boolean toutiaoNew) {
        isToutiaoNew = toutiaoNew;
    }

    public boolean isCanBindVisitor() {
        return canBindVisitor;
    }

    public void setCanBindVisitor(boolean canBindVisitor) {
        this.canBindVisitor = canBindVisitor;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAnti_addiction_tips() {
        return anti_addiction_tips;
    }

    public void setAnti_addiction_tips(String anti_addiction_tips) {
        this.anti_addiction_tips = anti_addiction_tips;
    }

    public String getAwemeSecPlatformUid() {
        return awemeSecPlatformUid;
    }

    /**
     * These fields are declared after the methods that use them; Java resolves instance fields
     * regardless of declaration order, so where they sit has no effect.
     */
    public String awemeName;

    public String toutiaoName;

    public boolean isAwemeNew;

    public boolean isToutiaoNew;

    public boolean canBindVisitor;//游客账号能否绑定

    public int loginWay;//登录方式

    public int age;//用户年龄

    public String anti_addiction_tips; //防沉迷提示语

    @Override
    public String toString() {
        // The labels come from these strings, not the field names: the text starts with
        // UserInfoData, sdkOpenId appears as userUniqueId, and hasPwd, mobile and
        // awemeSecPlatformUid are not included. Null strings print as the text null.
        return  "UserInfoData{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", token='" + token + '\'' +
                ", isVerified=" + isVerified +
                ", userType=" + userType +
                ", isPay=" + isPay +
                ", isBound=" + isBound +
                ", loginTime=" + loginTime +
                ", userUniqueId='" + sdkOpenId + '\'' +
                ", loginTime=" + loginTime +
                ", email='" + email + '\'' +
                ", toutiaoName='" + toutiaoName + '\'' +
                ", awemeName='" + awemeName + '\'' +
                ", isAwemeNew='" + isAwemeNew + '\'' +
                ", isToutiaoNew='" + isToutiaoNew + '\'' +
                ", canBindVisitor='" + canBindVisitor + '\'' +
                ", loginWay=" + loginWay + '\'' +
                ", age='" + age + '\'' +
                ", anti_addiction_tips='" + anti_addiction_tips + '\'' +
                '}';
    }
}
