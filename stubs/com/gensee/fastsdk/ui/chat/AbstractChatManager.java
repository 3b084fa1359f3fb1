package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for the Gensee live-class SDK's base chat message store: a read/write lock shared by
 * the stores, and adding and listing messages.
 */
public abstract class AbstractChatManager {

	protected ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

	public abstract void addMsg(AbsChatMessage msg);

	public abstract List<AbsChatMessage> getMsgList();
}
