package com.ixraren.protocols.msgmodle;

/**
 * 三方消息观察管理
 */
public class ThirdObserManager {
}
