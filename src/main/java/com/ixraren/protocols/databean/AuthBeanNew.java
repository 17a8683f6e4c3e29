package com.ixraren.protocols.databean;

/**
 * 新鉴权接口返回数据
 */
public class AuthBeanNew {
}
