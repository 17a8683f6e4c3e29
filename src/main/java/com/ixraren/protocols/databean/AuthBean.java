package com.ixraren.protocols.databean;

/**
 * SDK鉴权结果
 */
public class AuthBean {
    public String channel;
    public String name;
    public ConfigBean configBean;
}
