package com.ixraren.protocols.error;

/**
 * 错误来源：SDK内部或接口
 */
public enum Type {
    /**
     * Printed by name in SdkError messages, so renaming a constant changes the reported text.
     */
    TYPE_SDK,
    TYPE_API
}
