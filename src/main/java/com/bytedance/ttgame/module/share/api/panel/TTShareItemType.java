/*
 * Lists the share targets and converts between them and lower-case channel strings.
 * getShareItemType and getChannel are exact inverses over all 23 constants, so feeding
 * getChannel(t) into getShareItemType returns t. Most strings are the lowercased constant name;
 * the exceptions are WX with "wechat", WX_TIMELINE with "moments" and SYSTEM with "sys_share". A
 * new constant needs a case in both switches, or both methods return null for it.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.text.TextUtils;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;

/**
 * Implementing TTPanelItemType lets these constants stand wherever a panel item type is expected,
 * such as the icon map keys in TTPanelContentBuilder.
 */
public enum TTShareItemType implements TTPanelItemType{

    WX_TIMELINE,//微信朋友圈
    WX,
    QQ,
    QZONE,
    SYSTEM,
    COPY_LINK,
    DINGDING,//钉钉
    DOUYIN,
    DOUYIN_IM,
    WEIBO,
    FACEBOOK,
    LINE,
    WHATSAPP,
    INSTAGRAM,
    TIKTOK,
    TWITTER,
    KAKAO,
    FLIPCHAT,
    SNAPCHAT,
    MESSENGER,
    TOUTIAO,
    IMAGE_SHARE,
    VK;

    /**
     * Matching is exact and case-sensitive: "wechat" gives WX, but "WeChat" or "WX" give null, as
     * do null, empty and unrecognised names, so callers must handle a null result.
     */
    public static TTShareItemType getShareItemType(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        switch (name) {
            case "wechat":
                return WX;
            case "moments":
                return WX_TIMELINE;
            case "qq":
                return QQ;
            case "qzone":
                return QZONE;
            case "sys_share":
                return SYSTEM;
            case "copy_link":
                return COPY_LINK;
            case "dingding":
                return DINGDING;
            case "douyin":
                return DOUYIN;
            case "douyin_im":
                return DOUYIN_IM;
            case "weibo":
                return WEIBO;
            case "facebook":
                return FACEBOOK;
            case "line":
                return LINE;
            case "whatsapp":
                return WHATSAPP;
            case "instagram":
                return INSTAGRAM;
            case "tiktok":
                return TIKTOK;
            case "twitter":
                return TWITTER;
            case "kakao":
                return KAKAO;
            case "snapchat":
                return SNAPCHAT;
            case "flipchat":
                return FLIPCHAT;
            case "toutiao":
                return TOUTIAO;
            case "messenger":
                return MESSENGER;
            case "image_share":
                return IMAGE_SHARE;
            case "vk":
                return VK;
            default:
                return null;
        }
    }

    /**
     * Returns null for a null type. Each current constant has its own case, so the default branch
     * is reached only by a constant that has no case here.
     */
    public static String getChannel(TTShareItemType type){
        if (type == null) {
            return null;
        }
        switch (type) {
            case WX:
                return "wechat";
            case WX_TIMELINE:
                return "moments";
            case QQ:
                return "qq";
            case QZONE:
                return "qzone";
            case SYSTEM:
                return "sys_share";
            case COPY_LINK:
                return "copy_link";
            case DINGDING:
                return "dingding";
            case DOUYIN:
                return "douyin";
            case DOUYIN_IM:
                return "douyin_im";
            case WEIBO:
                return "weibo";
            case FACEBOOK:
                return "facebook";
            case LINE:
                return "line";
            case WHATSAPP:
                return "whatsapp";
            case INSTAGRAM:
                return "instagram";
            case TIKTOK:
                return "tiktok";
            case TWITTER:
                return "twitter";
            case KAKAO:
                return "kakao";
            case SNAPCHAT:
                return "snapchat";
            case TOUTIAO:
                return "toutiao";
            case FLIPCHAT:
                return "flipchat";
            case MESSENGER:
                return "messenger";
            case IMAGE_SHARE:
                return "image_share";
            case VK:
                return "vk";
            default:
                return null;
        }

    }
}
