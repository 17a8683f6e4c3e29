package com.ixraren.protocols.databean;

/**
 * 结束位置类型; each constant carries its position in seconds, set with setValue.
 */
public enum EndPos {
    NULL, PROBATION, TAIL;

    /**
     * The value lives on the shared enum constant, so setValue changes it for every holder of that
     * constant.
     */
    private int value;

    public EndPos setValue(int value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return value;
    }
}
