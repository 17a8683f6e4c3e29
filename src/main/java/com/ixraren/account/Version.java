package com.ixraren.account;

/**
 * Build flags of the account module.
 */
public class Version {
    /** 发布版本关闭日志 */
    public static boolean isRelease = false;
}
