package com.ixraren.ottplayer.external;

/**
 * 轮播频道列表回调
 */
public interface IGetChannelListListener {
}
