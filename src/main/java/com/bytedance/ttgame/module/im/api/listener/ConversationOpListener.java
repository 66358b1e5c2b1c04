package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMConversation;

/**
 * Result of a conversation operation with the conversation as it is afterwards (may be null on
 * failure).
 */
public interface ConversationOpListener {
    void onResult(ConversationOpResult result, IMConversation conversation);
}
