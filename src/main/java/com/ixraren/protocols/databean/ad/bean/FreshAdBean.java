package com.ixraren.protocols.databean.ad.bean;

import com.ixraren.protocols.databean.Program;

import java.util.List;

/**
 * 提供给VitamioPlayer使用的信息类
 */
public class FreshAdBean {

	/** media返回接口中关于media的部分的数据*/
	public List<Program> media;
	/**
	 * 	media返回接口中关于ads的部分的数据
	 * 	里面保存着广告数据的相关位置的统计字段，便于SDK调用自产广告使用
	 */
	public List<AdStatisticsFields> ads;
}
