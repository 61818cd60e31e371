package com.daldelin.ypos.usdk.status;

/**
 * Message types (Message.what) that PosOnlineHandle sends to its handler.
 */
public enum HandlerMsgType {
    /**
     * The numbers travel as Message.what. Keep them distinct, since valueOf(int) returns the first
     * match.
     */
    OnlineActive(1),
    OnlineSignin(2),
    SocketStatus(3);

    private final int value;

    HandlerMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // null for a value that no type has
    public static HandlerMsgType valueOf(int value) {
        for (HandlerMsgType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
