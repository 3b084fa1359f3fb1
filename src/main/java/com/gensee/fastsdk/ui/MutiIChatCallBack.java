/*
 * Receives chat events from the live SDK and files them into the public and private chat managers.
 * Each stored message gets the local receive time, its sender id is added to the fragment's user
 * set, and an empty message 0 is posted to mHandler so the UI can redraw. Incoming messages are
 * routed by type: 0 to the public list, 2 to the private list, any other type is dropped. Mute
 * changes go to the fragment, and censored messages are removed from the public list.
 */
package com.gensee.fastsdk.ui;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.fastsdk.ui.chat.PrivateChatManager;
import com.gensee.fastsdk.ui.chat.PrivateChatMessage;
import com.gensee.fastsdk.ui.chat.PublicChatManager;
import com.gensee.fastsdk.ui.chat.PublicChatMessage;

import java.util.Calendar;

public class MutiIChatCallBack implements IChatCallBack {
	FragmentActivity activity;
	WatchFragmentInterface watchFragment;
	Handler mHandler;
	public MutiIChatCallBack(FragmentActivity activity,WatchFragment watchFragment,Handler mHandler) {
		this.activity = activity;
		this.watchFragment = watchFragment;
		this.mHandler = mHandler;
	}

	@Override
	public void onChatJoinConfirm(boolean bRet) {
		
	}

	@Override
	public void onChatEnable(boolean enable) {
		watchFragment.chatEnable(enable);
	}

	@Override
	public void onChatCensor(long senderId, String msgIds) {
		PublicChatManager.getIns().remove(senderId, msgIds);
		// Posts the same refresh signal used after each add, so the removal shows on screen.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onChatMessage(ChatMsg chatMsg) {
		if (chatMsg == null) {
			return;
		}
		
		int type = chatMsg.getChatMsgType();
		long senderId = chatMsg.getSenderId();
		watchFragment.getUserSet().add(senderId);
		String senderName = chatMsg.getSender();
		int senderRole = chatMsg.getSenderRole();
		String text = chatMsg.getContent();
		String richText = chatMsg.getRichText();
		String msgId = chatMsg.getId();
		switch (type) {
		// 公共消息
		case 0:
			onChatWithPublic(senderId, senderName, senderRole, text,
					richText,msgId);
			break;

		// 私聊消息
		case 2:
			onChatWithPersion(senderId, senderName, senderRole, text,
					richText,msgId);
			break;

		default:
			break;
		}
	}

	/**
	 * 单人聊天
	 * @param senderId
	 * @param senderName
	 * @param senderRole
	 * @param msg
	 * @param rich
	 * @param msgId
	 */
	public void onChatWithPersion(long senderId, String senderName,
			int senderRole, String msg, String rich,String msgId) {
		// Incoming private messages are filed under the sender's id, while onChatToPersion files
		// outgoing ones under the receiver's id, so both directions of a conversation sit under
		// the other party's id.
		watchFragment.getUserSet().add(senderId);
		PrivateChatMessage privateChatMessage = new PrivateChatMessage();
		privateChatMessage.setText(msg);
		// The time is taken when the message arrives here, not from the message itself.
		privateChatMessage.setTime(Calendar.getInstance().getTimeInMillis());
		privateChatMessage.setSendUserId(senderId);
		privateChatMessage.setRich(rich);
		privateChatMessage.setSendUserName(senderName);
		privateChatMessage.setId(msgId);
		PrivateChatManager.getIns().addMsg(senderId, privateChatMessage);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 公共聊天
	 * @param senderId
	 * @param senderName
	 * @param senderRole
	 * @param msg
	 * @param rich
	 * @param msgId
	 */
	public void onChatWithPublic(long senderId, String senderName,
			int senderRole, String msg, String rich,String msgId) {
		watchFragment.getUserSet().add(senderId);
		PublicChatMessage publicChatMessage = new PublicChatMessage();
		publicChatMessage.setText(msg);
		publicChatMessage.setRich(rich);
		publicChatMessage.setSendUserName(senderName);
		publicChatMessage.setId(msgId);
		publicChatMessage.setTime(Calendar.getInstance().getTimeInMillis());
		PublicChatManager.getIns().addMsg(publicChatMessage);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 发送单人聊天
	 * @param senderId
	 * @param receiveUserId
	 * @param msg
	 * @param rich
	 */
	public void onChatToPersion(long senderId, long receiveUserId, String msg,
			String rich) {
		watchFragment.getUserSet().add(senderId);
		PrivateChatMessage privateChatMessage = new PrivateChatMessage();
		privateChatMessage.setText(msg);
		privateChatMessage.setTime(Calendar.getInstance().getTimeInMillis());
		privateChatMessage.setSendUserId(senderId);
		privateChatMessage.setRich(rich);
		privateChatMessage.setReceiveUserId(receiveUserId);
		// The sender name comes from the SDK's own user info; unlike incoming messages, no message
		// id is set.
		privateChatMessage.setSendUserName(watchFragment.getWatchInterface().getRtSdk().getSelfUserInfo()
				.getName());
		PrivateChatManager.getIns().addMsg(receiveUserId,
				privateChatMessage);
		mHandler.sendEmptyMessage(0);
	}
}
