/*
 * A single-field event whose public flag is set by the constructor and stays writable afterwards.
 */
package com.allavan.tv.bean;

/** 视频正在缓冲的事件
 */
public class BufferingEvent {

	/**正在缓冲与否的标记*/
	public boolean isBuffering;
	/** 将视频正在缓冲与否作为参数，构造实例*/
	public BufferingEvent(boolean isBuffering) {
		this.isBuffering = isBuffering;
	}

}
