/*
 * A plain bean of seven strings describing a shown image and a linked app download. The show type
 * and time are kept as raw strings, so this class does not interpret them.
 */
package com.allavan.tv.bean;

public class ShowImg {

	private String showType;
	private String showTime;
	private String resource_id;
	private String imgUrl;
	private String appPkg;
	private String appDownloadUrl;
	private String appMd5;
	
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	/**
	 * The underscore in resource_id appears in both the field and accessor names, so tools that
	 * map by field or bean property name use that exact key.
	 */
	public String getResource_id() {
		return resource_id;
	}
	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getAppPkg() {
		return appPkg;
	}
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}
	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}
	public String getAppMd5() {
		return appMd5;
	}
	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}
	
}
