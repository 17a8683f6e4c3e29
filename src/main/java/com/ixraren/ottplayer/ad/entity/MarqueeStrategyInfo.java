package com.ixraren.ottplayer.ad.entity;

/**
 * 跑马灯广告策略
 */
public class MarqueeStrategyInfo {
}
