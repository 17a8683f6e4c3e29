package com.allavan.tv.utils;

/**
 * @Title: UpgradeLibs.java
 * @Description: 存放libs的下载地址
 */
public class UpgradeLibs {

	/**
	 * This is a compile-time constant, so classes using it inline the value and must be recompiled
	 * after a change.
	 */
	public static final String downloadUrl = "";
	
	
	
}
