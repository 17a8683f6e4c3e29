package com.ixraren.protocols.databean;

/**
 * 起播位置类型; each constant carries its position in seconds, set with setValue.
 */
public enum StartPos {
    NULL, USER_SPECIFY, WATCH_RECORD_START, LOOP_START, LIVE_SHIFT_SEEK, HEAD_START;

    /**
     * The value lives on the shared enum constant, so setValue changes it for everyone using that
     * constant.
     */
    private int value;

    public StartPos setValue(int value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return value;
    }
}
