/*
 * Holds public chat messages through one lazily created shared instance, made under the class lock
 * on first getIns call.
 */
package com.gensee.fastsdk.ui.chat;

/**
 * 公聊消息管理器
 * 
 */
public class PublicChatManager extends ChatManager {

	private static PublicChatManager publicChatManager = null;

	public static PublicChatManager getIns() {
		synchronized (PublicChatManager.class) {
			if (publicChatManager == null) {
				publicChatManager = new PublicChatManager();
			}
		}
		return publicChatManager;
	}
	
}
