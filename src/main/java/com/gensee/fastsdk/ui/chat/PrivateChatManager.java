package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 私聊消息管理器
 * 
 */
public class PrivateChatManager extends AbstractChatManager {

	private static PrivateChatManager privateChatManager = null;

	/**
	 * Conversations keyed by the other user's id, each in arrival order.
	 */
	private Map<Long, List<AbsChatMessage>> chatMsgMap = new LinkedHashMap<Long, List<AbsChatMessage>>();

	/**
	 * Lazy singleton; creation is serialized on the class so only one instance is ever made.
	 */
	public static PrivateChatManager getIns() {
		synchronized (PrivateChatManager.class) {
			if (privateChatManager == null) {
				privateChatManager = new PrivateChatManager();
			}
		}
		return privateChatManager;
	}

	/**
	 * Without a conversation key the message is filed under its sender.
	 */
	@Override
	public void addMsg(AbsChatMessage msg) {
		addMsg(msg.getSendUserId(), msg);
	}

	public void addMsg(long userId, AbsChatMessage msg) {
		mLock.writeLock().lock();
		try {
			List<AbsChatMessage> list = chatMsgMap.get(userId);
			if (list == null) {
				list = new ArrayList<AbsChatMessage>();
				chatMsgMap.put(userId, list);
			}
			list.add(msg);
		} finally {
			mLock.writeLock().unlock();
		}
	}

	/**
	 * A snapshot of one conversation; empty when there is none.
	 */
	public List<AbsChatMessage> getMsgListByUserId(long userId) {
		mLock.readLock().lock();
		try {
			List<AbsChatMessage> list = chatMsgMap.get(userId);
			return list == null ? new ArrayList<AbsChatMessage>() : new ArrayList<AbsChatMessage>(list);
		} finally {
			mLock.readLock().unlock();
		}
	}

	/**
	 * A snapshot of all conversations, one after the other.
	 */
	@Override
	public List<AbsChatMessage> getMsgList() {
		mLock.readLock().lock();
		try {
			List<AbsChatMessage> all = new ArrayList<AbsChatMessage>();
			for (List<AbsChatMessage> list : chatMsgMap.values()) {
				all.addAll(list);
			}
			return all;
		} finally {
			mLock.readLock().unlock();
		}
	}

	public void clearAll() {
		mLock.writeLock().lock();
		try {
			chatMsgMap.clear();
		} finally {
			mLock.writeLock().unlock();
		}
	}
}
