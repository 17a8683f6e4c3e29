/*
 * A single public flag named next, set by the constructor and writable afterwards.
 */
package com.allavan.tv.bean;

/**
 * EventBus 上下频切换事件，用于告诉窗口切换上下频道
 * 
 * 
 */
public class PreNextEvent {
	public boolean next;

	public PreNextEvent(boolean next) {
		this.next = next;
	}
}
