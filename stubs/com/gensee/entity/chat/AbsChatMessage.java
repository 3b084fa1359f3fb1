package com.gensee.entity.chat;

/**
 * Stand-in for the Gensee live-class SDK's base chat message kept in the chat lists: who sent it,
 * when, its id and its plain and rich text. Plain fields, so gson can store it.
 */
public abstract class AbsChatMessage {

    protected String id;
    protected long time;
    protected long sendUserId;
    protected String sendUserName;
    protected String text;
    protected String rich;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRich() {
        return rich;
    }

    public void setRich(String rich) {
        this.rich = rich;
    }
}
