package com.gensee.routine;

/**
 * Stand-in for the Gensee live-class SDK's room member: id, display name, role bits and hand.
 */
public class UserInfo {

    /** Role bit of the room's host. */
    public static final int ROLE_HOST = 1;
    /** Role of a plain viewer. */
    public static final int ROLE_ATTENDEE = 0;

    private final long id;
    private final String name;
    private final int role;
    private volatile boolean handUp;

    public UserInfo(long id, String name, int role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public boolean IsHost() {
        return (role & ROLE_HOST) != 0;
    }

    public boolean IsHandUp() {
        return handUp;
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
    }
}
