package com.daldelin.ypos.usdk.status;

/**
 * Stage of an exchange (Message.arg1): a step in progress, or its result.
 */
public enum ProcessType {
    /**
     * The numbers travel as Message.arg1. Keep them distinct, since valueOf(int) returns the first
     * match.
     */
    Processing(1),
    ProcessResult(2);

    private final int value;

    ProcessType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // null for a value that no type has
    public static ProcessType valueOf(int value) {
        for (ProcessType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
