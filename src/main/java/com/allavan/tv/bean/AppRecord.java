/*
 * Serializable record of one app, keyed by its package name, holding a download flag plus
 * activation and forced-install date strings.
 */
package com.allavan.tv.bean;

import java.io.Serializable;

public class AppRecord implements Serializable {

	/**
	 * Keep this fixed so serialized forms stay compatible with the class.
	 */
	private static final long serialVersionUID = 1L;

	/** 是否下载过 */
	public boolean isDownLoaded;

	/** 激活日期 */
	public String activateDate;

	/** APP包名 */
	public String appPkg;

	/** APP强制安装日期 */
	public String appIntentDate;

}
