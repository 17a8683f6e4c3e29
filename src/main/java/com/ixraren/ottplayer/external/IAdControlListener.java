package com.ixraren.ottplayer.external;

/**
 * 第三方广告插入回调
 */
public interface IAdControlListener {
}
