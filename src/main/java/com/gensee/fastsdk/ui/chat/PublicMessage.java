/*
 * Chat message type adding nothing to AbsChatMessage.
 */
package com.gensee.fastsdk.ui.chat;

import com.gensee.entity.chat.AbsChatMessage;

public class PublicMessage extends AbsChatMessage {

}
