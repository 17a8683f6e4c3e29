package com.ixraren.protocols.iplayer;

/**
 * 画面缩放方式
 */
public enum ResizeMode {
    /** 保持比例自适应 */
    RESIZE_MODE_FIT,
    /** 全屏拉伸 */
    RESIZE_MODE_FULL_FILL
}
