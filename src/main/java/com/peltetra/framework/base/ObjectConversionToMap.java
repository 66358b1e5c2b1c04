/*
 * Converts instant-messaging model objects from the game SDK into HashMaps keyed by field name.
 * IMConversationToMap is the hub: it nests the maps built by the message, core-info, setting-info
 * and member converters, and IMMessageToMap in turn nests MsgImgDataToMap for image messages. The
 * two broadcast helpers build on these. One wraps a list of message maps, and the other fills a
 * built IMConversation with conversationType 4 and passes it through IMConversationToMap. Null
 * strings become empty strings only for conversationId and alias; other nulls are copied as values
 * or cause a nested key to be left out.
 */
package com.peltetra.framework.base;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationCoreInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationSettingInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IM 对象属性转 Map
 */
public class ObjectConversionToMap {
    /**
     * IMConversation 类属性名 转 Map
     *
     * @param conversation IMConversation 对象
     * @param unread       IMConversation 的未读消息数量
     * @return IMConversation 属性名为key, 属性值为Value 的map
     */
    public static HashMap IMConversationToMap(IMConversation conversation, Long unread) {
        // Keys always present are conversationId, conversationType, isMember, memberCount,
        // unreadCount, updatedTime and coreInfo; lastMessage, localExt, settingInfo and member
        // appear only when non-null.
        HashMap conversationMap = new HashMap();
        conversationMap.put("conversationId", conversation.conversationId == null ? "" : conversation.conversationId);
        conversationMap.put("conversationType", conversation.conversationType);
        conversationMap.put("isMember", conversation.isMember);
        conversationMap.put("memberCount", conversation.memberCount);
        conversationMap.put("unreadCount", unread);
        conversationMap.put("updatedTime", conversation.updatedTime);
        if (!(conversation.lastMessage == null)) {
            conversationMap.put("lastMessage", IMMessageToMap(conversation.lastMessage));
        }
        // A null coreInfo is replaced by the map of a fresh IMConversationCoreInfo, so readers can
        // rely on the coreInfo key existing.
        conversationMap.put("coreInfo",
                conversation.coreInfo == null ? IMConversationCoreInfoToMap(new IMConversationCoreInfo()) : IMConversationCoreInfoToMap(conversation.coreInfo));
        if (!(conversation.localExt == null)) {
            conversationMap.put("localExt", conversation.localExt);
        }
        if (!(conversation.settingInfo == null)) {
            conversationMap.put("settingInfo", IMConversationSettingInfoToMap(conversation.settingInfo));
        }
        if (!(conversation.member == null)) {
            conversationMap.put("member", IMMemberToMap(conversation.member));
        }
        return conversationMap;
    }

    /**
     * IMMessage 类属性名 转 Map
     *
     * @param message IMMessage 对象
     * @return IMMessage 属性名为key, 属性值为Value 的map
     */
    public static HashMap IMMessageToMap(IMMessage message) {
        // The message must be non-null; fields are copied as they are, so a null ext or sender
        // becomes a null entry.
        HashMap messageMap = new HashMap();
        messageMap.put("uuid", message.uuid);
        messageMap.put("msgType", message.msgType);
        messageMap.put("sender", message.sender);
        messageMap.put("createdAt", message.createdAt);
        messageMap.put("index", message.index);
        messageMap.put("ext", message.ext);
        messageMap.put("localExt", message.localExt);

        // The ten-thousands part of the type picks the content key. For example, msgType 20001
        // gives 2 and adds imgData; 1 adds the content text, 3 adds voiceId, and any other value
        // adds no content key.
        switch ((int) Math.floor(message.msgType / 10000)) {
            case 1:
                ///文字
                messageMap.put("content", message.getTextFromContent());
                break;
            case 2:
                ///图片
                messageMap.put("imgData", MsgImgDataToMap(message.getImgDataFromContent()));
                break;
            case 3:
                ///音频
                messageMap.put("voiceId", message.getVoiceIdFromContent());
        }
        return messageMap;
    }

    /**
     * IMConversationCoreInfo 类属性名 转 Map
     *
     * @param coreInfo IMConversationCoreInfo 对象
     * @return IMConversationCoreInfo 属性名为key, 属性值为Value 的map
     */
    public static HashMap IMConversationCoreInfoToMap(IMConversationCoreInfo coreInfo) {
        HashMap binCoreInfoMap = new HashMap();
        binCoreInfoMap.put("name", coreInfo.name);
        binCoreInfoMap.put("owner", coreInfo.owner);
        binCoreInfoMap.put("desc", coreInfo.desc);
        binCoreInfoMap.put("icon", coreInfo.icon);
        binCoreInfoMap.put("notice", coreInfo.notice);
        binCoreInfoMap.put("ext", coreInfo.ext);
        return binCoreInfoMap;
    }

    /**
     * IMConversationSettingInfo 类属性名 转 Map
     *
     * @param settingInfo IMConversationSettingInfo 对象
     * @return IMConversationSettingInfo 属性名为key, 属性值为Value 的map
     */
    public static HashMap IMConversationSettingInfoToMap(IMConversationSettingInfo settingInfo) {
        HashMap binConversationSettingInfo = new HashMap();
        binConversationSettingInfo.put("mute", settingInfo.mute);
        binConversationSettingInfo.put("ext", settingInfo.ext);
        return binConversationSettingInfo;
    }

    /**
     * MsgImgData 类属性名 转 Map
     *
     * @param imgData MsgImgData 对象
     * @return MsgImgData 属性名为key, 属性值为Value 的map
     */
    public static HashMap MsgImgDataToMap(MsgImgData imgData) {
        HashMap binImgData = new HashMap();
        binImgData.put("localPath", imgData.localPath);
        // isLocal is always stored as false, whatever localPath holds.
        binImgData.put("isLocal", false);
        binImgData.put("type", imgData.type);
        binImgData.put("mimeType", imgData.mimeType);
        binImgData.put("md5", imgData.md5);
        binImgData.put("originUrl", imgData.originUrl);
        binImgData.put("imageWidth", imgData.imageWidth);
        binImgData.put("imageHeight", imgData.imageHeight);
        binImgData.put("previewUrl", imgData.previewUrl);
        binImgData.put("previewHeight", imgData.previewHeight);
        binImgData.put("previewWidth", imgData.previewWidth);
        binImgData.put("thumbUrl", imgData.thumbUrl);
        binImgData.put("thumbHeight", imgData.thumbHeight);
        binImgData.put("thumbWidth", imgData.thumbWidth);
        return binImgData;
    }

    /**
     * IMMember 类属性名 转 Map
     *
     * @param member IMMember 对象
     * @return IMMember 属性名为key, 属性值为Value 的map
     */
    public static HashMap IMMemberToMap(IMMember member) {
        HashMap memberMap = new HashMap();
        memberMap.put("uid", member.uid);
        memberMap.put("role", member.role);
        // alias becomes an empty string when null, unlike the other member fields, which are
        // copied unchanged.
        memberMap.put("alias", member.alias == null ? "" : member.alias);
        memberMap.put("sortOrder", member.sortOrder);
        return memberMap;
    }

    /**
     * 处理 收到广播消息 类型
     *
     * @param message ----------收到的消息
     * @return map 定制消息推送
     */
    public static HashMap IMBroadcastMessageToMap(List<IMMessage> message, Long unread, String broadcastChannel) {
        // Builds one message map per element, in list order; an empty list gives an empty message
        // list while the other keys are still set.
        List list = new ArrayList();
        for (IMMessage iMMessage : message) {
            list.add(ObjectConversionToMap.IMMessageToMap(iMMessage));
        }
        HashMap map = new HashMap();
        map.put("message", list);
        map.put("unreadCount", unread);
        /**
         *  ConversationType 广播为 ： 4
         * */
        map.put("conversationType", "4");
        map.put("conversationId", broadcastChannel);
        return map;
    }

    /**
     * IMMessage 转 IMConversation
     *
     * @param iMMessage      -------lastMessage
     * @param unread         ---------未读消息数
     * @param broadcastKey ----------广播Key
     *                       说明：部分字段缺失，请注意。
     * @return 类型  广播
     */
    public static HashMap IMMessageConvertIMConversationMap(IMMessage iMMessage, Long unread, String broadcastKey) {
        // Builds a broadcast conversation around the message: the broadcast key becomes the id,
        // updatedTime comes from the message's createdAt, memberCount is -1, and the member is
        // constructed from 0L with an empty alias.
        IMConversation conversation = new IMConversation();
        conversation.conversationId = broadcastKey;
        // 广播类型
        conversation.conversationType = 4;
        conversation.isMember = true;
        conversation.memberCount = -1;
        conversation.updatedTime = iMMessage.createdAt;
        conversation.lastMessage = iMMessage;
        conversation.coreInfo = new IMConversationCoreInfo();
        // Empty coreInfo and settingInfo objects make both keys appear in the result, holding
        // their default field values.
        conversation.settingInfo = new IMConversationSettingInfo();
        IMMember broadCastMember = new IMMember(0l);
        broadCastMember.alias = "";
        conversation.member = broadCastMember;
        // Negative unread counts are clamped to 0, e.g. -1 becomes 0; unread must be non-null
        // because it is unboxed for the comparison.
        return IMConversationToMap(conversation, unread < 0 ? 0 : unread);
    }

}
