package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

/**
 * 私聊消息
 * 
 */
public class PrivateChatMessage extends AbsChatMessage {

	/**
	 * Set only on messages this user sends; received ones leave it 0.
	 */
	private long receiveUserId;

	public long getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
}
