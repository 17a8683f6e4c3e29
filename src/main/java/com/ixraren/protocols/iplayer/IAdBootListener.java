package com.ixraren.protocols.iplayer;

/**
 * 开机广告回调
 */
public interface IAdBootListener {
}
