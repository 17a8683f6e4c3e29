/*
 * A data tree for pushed settings. The top-level public fields hold an int, string values, a model
 * list and nested objects; the inner classes describe image badge settings, listed apps and
 * forced-install entries. The inner classes are not static, so building one in code needs an
 * enclosing instance, as in outer.new AppInfos().
 */
package com.allavan.tv.bean;

import java.io.Serializable;
import java.util.List;

public class PushImplInfos {

	//无模块内容序号
	public int CornerAD2;

	//内容列表
	public List<AppInfos> appInfos;
	//频道列表图片角标
	public MenuAdInfo channelListImg;
	//强制安装信息
	public List<ForceInfos> forceInfos;
	//全网设备型号列表
	public List<String> models;
	//强制安装图片
	public String showImg;
	//预约任务重启间隔
	public String customIntentInfos;
	//epg图片角标
	public EpgAdImg epgAdImg;

	public class EpgAdImg{
		public int isOpen;
		public String imgUrl;
		/**
		 * Prints imgUrl inside single quotes, while MenuAdInfo.toString prints it bare.
		 */
		@Override
		public String toString() {
			return "EpgAdImg{" +
					"isOpen=" + isOpen +
					", imgUrl='" + imgUrl + '\'' +
					'}';
		}
	}

	public class MenuAdInfo{
		public int isOpen;
		public String imgUrl;

		@Override
		public String toString() {
			return "MenuAdInfo{" +
					"isOpen=" + isOpen +
					", imgUrl=" + imgUrl +
					'}';
		}
	}

	/**
	 * The first three fields are additions that come before the JSON-mapped fields below; keep
	 * serialVersionUID at 111L so serialized forms stay compatible.
	 */
	public class AppInfos implements Serializable{

		private static final long serialVersionUID = 111L;
		/** 是否收到焦点  */
		public boolean requestFocus;
		/** 是否应用强制打开 */
		public boolean openForce;
		/** 强制打开的时间间隔 */
		public int openInterval;

		///////////// json原有数据////////////
		/** 应用唯一标识 */
		public int appCode;
		/** APP的包名 */
		public String appPkg;
		/**  APP安装包的MD5 */
		public String appMd5;
		/** APP下载安装地址 */
		public String appUrl;
		/** 应用icon  */
		public String imgUrl;


		/**
		 * Lists every field in declaration order; extend it when fields are added so log output
		 * stays complete.
		 */
		@Override
		public String toString() {
			return "AppInfos [requestFocus=" + requestFocus + ", openForce="
					+ openForce + ", openInterval=" + openInterval
					+ ", appCode=" + appCode + ", appPkg=" + appPkg
					+ ", appMd5=" + appMd5 + ", appUrl=" + appUrl
					+ ", imgUrl=" + imgUrl + "]";
		}
	}

	/**
	 * A forced-install entry. It is not Serializable, unlike AppInfos, and its added flags and
	 * interval come before the JSON-mapped fields.
	 */
	public class ForceInfos{
		///////////// 新增数据////////////
		/** 是否固件打开 */
		public boolean c_back;
		/** 是否Yunos系统 */
		public boolean inYunOS;
		/** 应用折扣*/
		public String appRating;
		/** 强制打开的间隔时间*/
		public int interval;

		///////////// json原有数据////////////
		/** 应用唯一标识 */
		public int appCode;
		/** APP名字 */
		public String appName;
		/** 应用描述 */
		public String appTip;
		/** APP包名 */
		public String appPkg;
		/** 应用icon  */
		public String appIconUrl;
		/** APP下载安装地址 */
		public String appUrl;
		/**  APP安装包的MD5 */
		public String appMd5;
		/** 应用存放路径 */
		public String appInstallPath;

		/**
		 * Prints all twelve fields in declaration order; keep it in step with the field list.
		 */
		@Override
		public String toString() {
			return "ForceInfos [c_back=" + c_back + ", inYunOS=" + inYunOS
					+ ", appRating=" + appRating + ", interval=" + interval
					+ ", appCode=" + appCode + ", appName=" + appName
					+ ", appTip=" + appTip + ", appPkg=" + appPkg
					+ ", appIconUrl=" + appIconUrl + ", appUrl=" + appUrl
					+ ", appMd5=" + appMd5 + ", appInstallPath="
					+ appInstallPath + "]";
		}
	}


}
