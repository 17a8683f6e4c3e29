package com.ixraren.ottplayer.base;

/**
 * 播放器控制层UI包装
 */
public interface IStandardBaseViewWrapper {
}
