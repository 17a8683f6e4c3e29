package com.ixraren.protocols.databean.ad.bean;

/**
 * 用于获取广告统计的字段的类
 */
public class AdStatisticsFields {

	/** 监播url*/
	public String url;
	/** 监播url的type，1代表首播，0代表跳投放点后的表现 */
	public String url_tp;
	/** 广告位ID*/
	public String aid;
	/** 广告关联的活动ID*/
	public String aci;
	/** 监播字段，1:M_start,2:M_firstquartile,3:M_midpoint,4:M_thirdquartile,5:M_full*/
	public String et;
	/** 版本号，版本有变时填入*/
	public String ver;
	/** 网络类别，只在网络类型有变的时候上报 (0:未知,1:移动网络,2:Wi-Fi,3:本地,4:局域网遥控)*/
	public String net_tp;
	/** 用户厂商信息（用户厂商参数用来限制矩阵黑名单）*/
	public String make;
	/** 视频的平台标识*/
	public String plf;
	/** 操作系统版本号，只在操作系统版本有变的时候上报（getprop ro.build.version.release）*/
	public String osv;
	/** 并发请求 单独一次的值是1，水滴的值是2，遇到0值的都默认填1*/
	public String mul;
	/** 广告展示类型,1为省等级展示（水滴）,2表示矩阵展示,0：默认展示*/
	public String mtp;
	/** VV码*/
	public String vv;
	/** 广告版位id*/
	public String posId;
	/** 素材下载失败code 已经废弃*/
	public String rqcd;
	/** 埋点请求时失败的url 已经废弃*/
	public String rqul;
	/** 广告没出原因 已经废弃*/
	public String rsn;
	/**对于不同的折扣进行相应的次数计数 例如甩卖折扣发送的广告再发监播时需要cnt值，等于该监播在全屏图层需要监播的次数*/
	public String cnt;
	/**渠道来源*/
	public String lc;
}
