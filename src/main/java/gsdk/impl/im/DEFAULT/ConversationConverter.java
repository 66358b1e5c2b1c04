/*
 * Maps the session's own models into the public IM API's models, with one static method per type.
 * Each method builds new objects and copies ext maps and lists entry by entry rather than handing
 * over the session's containers. Conversion nests: a conversation converts its last message, a
 * page converts each message, and a message converts its attachments. Errors become either an
 * IMErrorInfo or a ConversationOpResult, built from the same ApiError fields.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.ConversationInfo;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationCoreInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationSettingInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the session's conversations, messages and errors into the IM API's models.
 */
public class ConversationConverter {

    /**
     * Null gives null, so a conversation with no last message gets a null lastMessage. The
     * message's ext, local ext and attachments must be non-null, because they are copied or
     * iterated without checks.
     */
    public static IMMessage convert(ImMessage message) {
        if (message == null) {
            return null;
        }
        IMMessage out = new IMMessage();
        out.uuid = message.getUuid();
        out.msgType = message.getMsgType();
        out.sender = message.getSender();
        out.createdAt = message.getCreatedAt();
        out.index = message.getIndex();
        out.ext = new HashMap<>(message.getExt());
        out.localExt = new HashMap<>(message.getLocalExt());
        out.msgStatus = message.getMsgStatus();
        out.read = message.isRead();
        out.content = message.getContent();
        out.attachments = new ArrayList<>();
        // Only the listed attachment fields go across; the index, status, progress, uri, vid and
        // cover uri stay out of the API model.
        for (Attachment attachment : message.getAttachments()) {
            IMAttachment item = new IMAttachment();
            item.localPath = attachment.getLocalPath();
            item.remoteUrl = attachment.getRemoteUrl();
            item.length = attachment.getLength();
            item.displayType = attachment.getDisplayType();
            item.type = attachment.getType();
            item.mimeType = attachment.getMimeType();
            item.hash = attachment.getHash();
            item.ext = new HashMap<>(attachment.getExt());
            out.attachments.add(item);
        }
        return out;
    }

    /**
     * Unlike the message converter, this one throws on a null page. A null message list gives an
     * empty list, and a null message inside the list becomes a null entry.
     */
    public static IMMsgPageData convert(MsgPageData page) {
        IMMsgPageData out = new IMMsgPageData();
        out.conversationId = page.conversationId;
        out.nextCursor = page.nextCursor;
        out.messageList = new ArrayList<>();
        if (page.messageList != null) {
            for (ImMessage message : page.messageList) {
                out.messageList.add(convert(message));
            }
        }
        return out;
    }

    public static IMConversation toIMConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationInfo info = conversation.getInfo();
        IMConversation out = new IMConversation();
        out.conversationId = info.conversation_id;
        out.conversationType = conversation.getConversationType();
        out.isMember = conversation.isMember();
        // Absent numeric fields become 0 and an absent mute becomes false, so the API model gets
        // plain values for these fields.
        out.memberCount = info.member_count == null ? 0 : info.member_count;
        out.unreadCount = conversation.getUnreadCount();
        out.updatedTime = info.updated_time == null ? 0 : info.updated_time;
        out.lastMessage = convert(conversation.getLastMessage());
        out.coreInfo = new IMConversationCoreInfo();
        out.coreInfo.name = info.name;
        out.coreInfo.owner = info.owner == null ? 0 : info.owner;
        out.coreInfo.desc = info.desc;
        out.coreInfo.icon = info.icon;
        out.coreInfo.notice = info.notice;
        if (info.core_ext != null) {
            out.coreInfo.ext.putAll(info.core_ext);
        }
        out.localExt = new HashMap<>(conversation.getLocalExt());
        out.settingInfo = new IMConversationSettingInfo();
        out.settingInfo.mute = Boolean.TRUE.equals(info.mute);
        out.settingInfo.ext = info.setting_ext == null ? new HashMap<>() : new HashMap<>(info.setting_ext);
        // The member is always the logged-in user, built from the session's uid, with the role and
        // alias the info holds for this user.
        out.member = new IMMember(ImEnvironment.getInstance().getUserProvider().getUid());
        out.member.role = info.role == null ? 0 : info.role;
        out.member.alias = info.alias;
        out.dissolved = conversation.isDissolved();
        return out;
    }

    /**
     * Keys stay as given. A null map gives an empty one, and a null conversation becomes a null
     * entry. The result is a HashMap, so the order of the input map is not kept.
     */
    public static Map<String, IMConversation> toIMConversationMap(Map<String, Conversation> conversations) {
        Map<String, IMConversation> out = new HashMap<>();
        if (conversations != null) {
            for (Map.Entry<String, Conversation> entry : conversations.entrySet()) {
                out.put(entry.getKey(), toIMConversation(entry.getValue()));
            }
        }
        return out;
    }

    public static List<IMMember> toIMMembers(List<ConversationMember> members) {
        List<IMMember> out = new ArrayList<>();
        if (members != null) {
            for (ConversationMember member : members) {
                IMMember item = new IMMember(member.getUid());
                item.role = member.getRole();
                item.alias = member.getAlias();
                item.sortOrder = member.getSortOrder();
                out.add(item);
            }
        }
        return out;
    }

    /**
     * statusMsg goes to extraInfo in both error forms. toOpResult leaves out checkMsg, which
     * toIMErrorInfo carries. A null error throws in both methods.
     */
    public static IMErrorInfo toIMErrorInfo(ApiError error) {
        IMErrorInfo info = new IMErrorInfo();
        info.code = error.getCode();
        info.status = error.getStatus();
        info.checkCode = error.getCheckCode();
        info.checkMsg = error.getCheckMsg();
        info.extraInfo = error.getStatusMsg();
        info.logId = error.getLogId();
        return info;
    }

    public static ConversationOpResult toOpResult(ApiError error) {
        ConversationOpResult result = new ConversationOpResult(error.getCode());
        result.status = error.getStatus();
        result.checkCode = error.getCheckCode();
        result.extraInfo = error.getStatusMsg();
        result.logId = error.getLogId();
        return result;
    }
}
