/*
 * Keeps an in-memory list of chat messages guarded by the inherited read/write lock mLock: adds,
 * clearing and removal take the write lock, and getMsgList takes the read lock. getMsgList returns
 * a copy, so callers can iterate or sort it without holding the lock or seeing later changes.
 */
package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ChatMessage 管理器
 *
 */
public class ChatManager extends AbstractChatManager {
      
    
    private List<AbsChatMessage> chatMsgList = new ArrayList<AbsChatMessage>();


	@Override
	public void addMsg(AbsChatMessage msg) {
		mLock.writeLock().lock();;
		try {
			chatMsgList.add(msg);
		} finally {
			mLock.writeLock().unlock();
		}
	}
	
	@Override
	public List<AbsChatMessage> getMsgList() {
		mLock.readLock().lock();
		List<AbsChatMessage> returnList = null;
		try{
			returnList=new ArrayList<AbsChatMessage>(chatMsgList);
		}finally{
			mLock.readLock().unlock();
		}
		return returnList;
	}

	public void clearAll() {
		mLock.writeLock().lock();;
		try {
			chatMsgList.clear();
		} finally {
			mLock.writeLock().unlock();
		}
	}

	/**
	 * A non-zero userId takes priority and drops every message sent by that user, and null entries
	 * too, since they are skipped when the list is rebuilt. Otherwise a non-empty msgId removes
	 * only the first message whose id matches.
	 */
	public void remove(long userId, String msgId) {
		mLock.writeLock().lock();
		try {
			if (userId != 0) {
				List<AbsChatMessage> newMsgs = new ArrayList<AbsChatMessage>();
				for (AbsChatMessage msg : chatMsgList) {
					if(msg == null) {
						continue;
					}
					if(userId != msg.getSendUserId()) {
						newMsgs.add(msg);
					}
				}
				chatMsgList.clear();
				chatMsgList = newMsgs;
			} else if (msgId != null && !"".equals(msgId)) {
				 AbsChatMessage removeMsg = null;
				 for (AbsChatMessage msg : chatMsgList) {
					if(msg == null) {
						continue;
					}
					if (msgId.equals(msg.getId())) {
						removeMsg = msg;
						break;
					}
				}
				chatMsgList.remove(removeMsg);
			}
		} finally {
			mLock.writeLock().unlock();
		}
	}
 
}
