package com.ixraren.ottplayer.app;

/**
 * 接入方配置
 */
public class UserAppConfig {
    /** 是否捕获崩溃写入日志 */
    public boolean catchCrash = false;
    /** 观看记录最大条数 */
    public int DB_MAX_COUNT = 100;
}
