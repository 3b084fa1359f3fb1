package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

/**
 * 公聊消息
 * 
 */
public class PublicChatMessage extends AbsChatMessage {
}
