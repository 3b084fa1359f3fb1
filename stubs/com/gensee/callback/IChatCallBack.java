package com.gensee.callback;

import com.gensee.entity.ChatMsg;

/**
 * Stand-in for the Gensee live-class SDK's chat callback: the room reports the chat join, the
 * mute state, censored messages and each chat message received.
 */
public interface IChatCallBack {
    void onChatJoinConfirm(boolean bRet);

    void onChatEnable(boolean enable);

    void onChatCensor(long senderId, String msgIds);

    void onChatMessage(ChatMsg chatMsg);
}
