package com.ixraren.ottplayer.app;

/**
 * 当前生效的接入方配置
 */
public class AppConfig {
    /**
     * One shared, mutable config. Replacing it affects everything that reads it afterwards.
     */
    public static UserAppConfig config = new UserAppConfig();
}
