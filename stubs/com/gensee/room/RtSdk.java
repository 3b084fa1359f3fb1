package com.gensee.room;

import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Gensee live-class SDK's room client. There is no live-class service here: the
 * rooms are kept in this JVM, keyed by domain and room number. Joining puts the client in the
 * room, chat messages go to the chat callbacks of the other members, and leaving takes it out.
 * No audio, video or documents flow.
 */
public class RtSdk {

    /** Room events a client reports to the one who drives it (RTLive). */
    public interface RoomListener {
        void onRoomUserJoin(UserInfo user);

        /** The client is out of the room; reason 0 is a leave of its own, 3 a closed room. */
        void onRoomLeave(int reason);
    }

    /** Result code of a join with missing room parameters. */
    public static final int ERR_PARAM = -1;
    /** Leave reason given to the members of a room that was closed. */
    public static final int LEAVE_ROOM_CLOSED = 3;

    private static final Map<String, List<RtSdk>> ROOMS = new HashMap<String, List<RtSdk>>();
    private static final AtomicLong USER_IDS = new AtomicLong(1000);

    private IChatCallBack chatCallBack;
    private IDocCallBack docCallBack;
    private RoomListener roomListener;
    private String roomKey;
    private UserInfo self;

    private final DocModule docModule = new DocModule();

    public void setChatCallback(IChatCallBack callBack) {
        this.chatCallBack = callBack;
    }

    public void setDocCallback(IDocCallBack callBack) {
        this.docCallBack = callBack;
    }

    public void setRoomListener(RoomListener listener) {
        this.roomListener = listener;
    }

    public DocModule getDocModule() {
        return docModule;
    }

    /** Null until the client has joined a room. */
    public UserInfo getSelfUserInfo() {
        return self;
    }

    public boolean isJoined() {
        return roomKey != null;
    }

    /**
     * Joins the room named by the domain and number of the parameters as a viewer. The result
     * code is 0 on success and ERR_PARAM when the room is not named.
     */
    public void join(InitParam param, OnTaskRet ret) {
        if (param == null || TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
            callRet(ret, false, ERR_PARAM, "room domain or number missing");
            return;
        }
        List<RtSdk> others;
        synchronized (ROOMS) {
            roomKey = param.getDomain() + "/" + param.getNumber();
            self = new UserInfo(USER_IDS.incrementAndGet(), param.getNickName(), UserInfo.ROLE_ATTENDEE);
            List<RtSdk> members = ROOMS.get(roomKey);
            if (members == null) {
                members = new ArrayList<RtSdk>();
                ROOMS.put(roomKey, members);
            }
            others = new ArrayList<RtSdk>(members);
            members.add(this);
        }
        callRet(ret, true, 0, null);
        if (chatCallBack != null) {
            chatCallBack.onChatJoinConfirm(true);
        }
        if (docCallBack != null) {
            docCallBack.onDocJoinConfirm(true);
        }
        for (RtSdk other : others) {
            if (other.roomListener != null) {
                other.roomListener.onRoomUserJoin(self);
            }
        }
    }

    /**
     * Leaves the room. With endRoom the room is closed: every other member is put out of it too
     * and told the room was closed.
     */
    public void leave(boolean endRoom, OnTaskRet ret) {
        List<RtSdk> closed = new ArrayList<RtSdk>();
        synchronized (ROOMS) {
            if (roomKey != null) {
                List<RtSdk> members = ROOMS.get(roomKey);
                if (members != null) {
                    members.remove(this);
                    if (endRoom) {
                        closed.addAll(members);
                        members.clear();
                    }
                    if (members.isEmpty()) {
                        ROOMS.remove(roomKey);
                    }
                }
            }
            roomKey = null;
            for (RtSdk other : closed) {
                other.roomKey = null;
            }
        }
        callRet(ret, true, 0, null);
        if (roomListener != null) {
            roomListener.onRoomLeave(0);
        }
        for (RtSdk other : closed) {
            if (other.roomListener != null) {
                other.roomListener.onRoomLeave(LEAVE_ROOM_CLOSED);
            }
        }
    }

    private List<RtSdk> otherMembers() {
        synchronized (ROOMS) {
            List<RtSdk> others = new ArrayList<RtSdk>();
            List<RtSdk> members = roomKey == null ? null : ROOMS.get(roomKey);
            if (members != null) {
                for (RtSdk member : members) {
                    if (member != this) {
                        others.add(member);
                    }
                }
            }
            return others;
        }
    }

    /**
     * Sends a public chat message: the room stamps it with the sender and hands a copy to the
     * chat callback of every other member. The sender learns the result through ret only (the
     * app shows its own message from there).
     */
    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        if (!isJoined() || msg == null) {
            callRet(ret, false, -1, "not in a room");
            return;
        }
        msg.setSender(self.getName());
        msg.setSenderId(self.getId());
        msg.setSenderRole(self.getRole());
        msg.setChatMsgType(ChatMsg.TYPE_PUBLIC);
        for (RtSdk other : otherMembers()) {
            if (other.chatCallBack != null) {
                other.chatCallBack.onChatMessage(new ChatMsg(msg));
            }
        }
        callRet(ret, true, 0, null);
    }

    /**
     * Sends a private chat message to one member of the room (the receiver's chat callback gets
     * it as a private message); fails when no member of the room has that user id.
     */
    public void chatWithPersion(ChatMsg msg, long receiverId, OnTaskRet ret) {
        if (!isJoined() || msg == null) {
            callRet(ret, false, -1, "not in a room");
            return;
        }
        for (RtSdk other : otherMembers()) {
            if (other.self != null && other.self.getId() == receiverId) {
                msg.setSender(self.getName());
                msg.setSenderId(self.getId());
                msg.setSenderRole(self.getRole());
                msg.setChatMsgType(ChatMsg.TYPE_PRIVATE);
                if (other.chatCallBack != null) {
                    other.chatCallBack.onChatMessage(new ChatMsg(msg));
                }
                callRet(ret, true, 0, null);
                return;
            }
        }
        callRet(ret, false, -1, "no such user in the room");
    }

    /** Room-wide notice; the in-process room has no member that shows notices, so it only answers. */
    public void roomNotifyBroadcastMsg(String msg, boolean persist, OnTaskRet ret) {
        callRet(ret, isJoined(), isJoined() ? 0 : -1, null);
    }

    /** Hand raising: the room marks the member's hand up (no host here shows it) and answers. */
    public void roomHandup(String data, OnTaskRet ret) {
        handTo(true, ret);
    }

    public void roomHanddown(boolean byHost, OnTaskRet ret) {
        handTo(false, ret);
    }

    private void handTo(boolean up, OnTaskRet ret) {
        if (isJoined()) {
            self.setHandUp(up);
        }
        callRet(ret, isJoined(), isJoined() ? 0 : -1, null);
    }

    /** Microphone and camera requests answer only: no audio or video is captured here. */
    public void audioOpenMic(OnTaskRet ret) {
        callRet(ret, isJoined(), isJoined() ? 0 : -1, null);
    }

    public void audioCloseMic(OnTaskRet ret) {
        callRet(ret, true, 0, null);
    }

    public void videoCloseCamera(OnTaskRet ret) {
        callRet(ret, true, 0, null);
    }

    private static void callRet(OnTaskRet ret, boolean ok, int code, String info) {
        if (ret != null) {
            ret.onTaskRet(ok, code, info);
        }
    }

    /**
     * Document part of the client. A member may share a document with the room (openDoc) and
     * close it (closeDoc); the others' document callbacks hear of it. No page content is drawn,
     * so no page can be shown.
     */
    public class DocModule {
        public void gotoPage(PduPage page, boolean sync, OnTaskRet ret) {
            callRet(ret, false, -1, "no page can be shown");
        }

        public void openDoc(PduDoc doc) {
            for (RtSdk other : otherMembers()) {
                if (other.docCallBack != null) {
                    other.docCallBack.onDocOpened(doc);
                }
            }
        }

        public void closeDoc(int docId) {
            for (RtSdk other : otherMembers()) {
                if (other.docCallBack != null) {
                    other.docCallBack.onDocClosed(docId);
                }
            }
        }
    }
}
