/*
 * System message whose sender id accessors read and write the inherited sendUserId field directly.
 */
package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

/**
 * 系统消息
 *
 */
public class SysMessage extends AbsChatMessage {

    @Override
    public long getSendUserId() {
        return sendUserId;
    }

    @Override
    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }
}
