/*
 * An event carrying an int channel number in a public, mutable field.
 */
package com.allavan.tv.bean;

/**
 * EventBus 换台事件，用于通知窗口更新播放频道
 */
public class ChangeChannelEvent {
	public int num;

	public ChangeChannelEvent(int num) {

		this.num = num;
	}
}
