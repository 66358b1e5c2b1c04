/*
 * Maps the server's protobuf objects to the session's own types and back. toMessage builds an
 * ImMessage from a MessageBody, toAttachmentInfos turns attachments into their wire form for
 * MessageSender, and toMembers builds ConversationMember objects from participants. Missing
 * numeric fields become 0.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.AttachmentInfo;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's messages and members into the session's own.
 */
public class MessageConverter {

    /**
     * A message from the server; uuid is the client's id for it when known (null takes the one
     * the sender gave).
     */
    public static ImMessage toMessage(String uuid, Conversation conversation, MessageBody body, boolean read, boolean broadcast) {
        ImMessage message = new ImMessage();
        // The id falls back in order: the uuid passed in, then the client id the sender gave, then
        // s followed by the server id, e.g. s42 for server id 42.
        message.setUuid(uuid != null ? uuid : body.client_message_id != null ? body.client_message_id : "s" + body.server_message_id);
        message.setConversationId(body.conversation_id);
        message.setConversationShortId(body.conversation_short_id == null ? 0 : body.conversation_short_id);
        message.setConversationType(body.conversation_type == null ? 0 : body.conversation_type);
        message.setServerId(body.server_message_id == null ? 0 : body.server_message_id);
        message.setIndex(body.index_in_conversation == null ? 0 : body.index_in_conversation);
        message.setSender(body.sender == null ? 0 : body.sender);
        message.setMsgType(body.message_type == null ? 0 : body.message_type);
        message.setContent(body.content);
        // setExt copies the map, so the message never shares it with the body.
        message.setExt(body.ext);
        message.setCreatedAt(body.create_time == null ? 0 : body.create_time);
        // Every message converted from the server starts as delivered, status 2.
        message.setMsgStatus(ImMessage.STATUS_NORMAL);
        message.setRead(read);
        List<Attachment> attachments = new ArrayList<>();
        if (body.attachments != null) {
            for (AttachmentInfo info : body.attachments) {
                Attachment attachment = new Attachment();
                attachment.setRemoteUrl(info.remote_url);
                attachment.setType(info.type);
                attachment.setMimeType(info.mime_type);
                attachment.setHash(info.hash);
                attachment.setDisplayType(info.display_type);
                attachment.setLength(info.length == null ? 0 : info.length);
                attachment.updateExt(info.ext);
                // Each attachment's index is its position in the list: 0, 1, 2 in arrival order.
                attachment.setIndex(attachments.size());
                attachment.setStatus(3);
                attachments.add(attachment);
            }
        }
        message.setAttachments(attachments);
        return message;
    }

    /**
     * The attachments as they go to the server: where they were uploaded, not where they lie here.
     */
    public static List<AttachmentInfo> toAttachmentInfos(List<Attachment> attachments) {
        List<AttachmentInfo> infos = new ArrayList<>();
        // MessageSender passes ImMessage.getAttachments, which is never null, so the loop always
        // has a list to walk; an empty list gives an empty result.
        for (Attachment attachment : attachments) {
            infos.add(new AttachmentInfo.Builder().remote_url(attachment.getRemoteUrl()).type(attachment.getType())
                    .mime_type(attachment.getMimeType()).hash(attachment.getHash()).display_type(attachment.getDisplayType())
                    .length(attachment.getLength()).ext(attachment.getExt()).build());
        }
        return infos;
    }

    /**
     * The message as it goes out again (its attachments uploaded).
     */
    public static ImMessage convert(ImMessage message) {
        // Only the status changes, to sending; the same instance is returned, not a copy.
        message.setMsgStatus(ImMessage.STATUS_SENDING);
        return message;
    }

    public static List<ConversationMember> toMembers(String conversationId, List<Participant> participants) {
        List<ConversationMember> members = new ArrayList<>();
        // A null participant list gives an empty member list.
        if (participants != null) {
            for (Participant participant : participants) {
                // A participant without a user id, role or sort order gets 0 for it; the alias is
                // passed as is and may be null.
                members.add(new ConversationMember(conversationId, participant.user_id == null ? 0 : participant.user_id,
                        participant.role == null ? 0 : participant.role, participant.alias,
                        participant.sort_order == null ? 0 : participant.sort_order));
            }
        }
        return members;
    }
}
