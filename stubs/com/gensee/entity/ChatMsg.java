package com.gensee.entity;

/**
 * Stand-in for the Gensee live-class SDK's chat message as it travels through the room. The
 * sender fields are filled by the room when the message is sent; type 0 is a public message and
 * 2 a private one.
 */
public class ChatMsg {

    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_PRIVATE = 2;

    private String id;
    private String content;
    private String richText;
    private String sender;
    private long senderId;
    private int senderRole;
    private int chatMsgType = TYPE_PUBLIC;

    public ChatMsg() {
    }

    /** Copy made for each receiver, so no two members share one message object. */
    public ChatMsg(ChatMsg other) {
        this.id = other.id;
        this.content = other.content;
        this.richText = other.richText;
        this.sender = other.sender;
        this.senderId = other.senderId;
        this.senderRole = other.senderRole;
        this.chatMsgType = other.chatMsgType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(int senderRole) {
        this.senderRole = senderRole;
    }

    public int getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }
}
