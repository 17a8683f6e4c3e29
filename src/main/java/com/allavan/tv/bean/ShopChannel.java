/*
 * Three public URL strings with no accessors; each starts null.
 */
package com.allavan.tv.bean;

public class ShopChannel {

	/** 商品返点二维码图片地址 */
	public String imgUrl;

	/** 购买渠道 */
	public String saleUrl;

	/** 播放地址 */
	public String streamUrl;

}
