package com.ixraren.protocols.databean;

/**
 * P2P SDK错误信息
 */
public class P2PSdkErrorInfo {
}
