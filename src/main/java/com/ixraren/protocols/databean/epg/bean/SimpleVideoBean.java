/*
 * Slimmed program record shared by the schedule beans: titles, a url of caller-chosen type T, and
 * beginTime/endTime text that each schedule bean parses in its own format.
 */
package com.ixraren.protocols.databean.epg.bean;

import java.io.Serializable;

//用于精简字段后，更新数据使用，只保存有限的字段
public class SimpleVideoBean<T> implements Cloneable, Serializable {

	public String title;//当前节目标题
	public String secondSegmentTitle;//二级标题
	public String firstSegmentTitle;//一级标题
	public String columnTitle;//栏目标题
	public T url;
	public String mirrorId;
	public String beginTime;
	public String endTime;
	public String createTime;
	public String coverUrl;
	public String date;
	public int vt;
	public int videoType;//广告为1
	public String[] extra;
	public String img_payment_cornermark_url;

	@Override
	public String toString() {
		return "url:"+(null==url?"null":url.toString())+",title:"+(null==title?"null":title);
	}

	@Override
	public SimpleVideoBean clone() {
		SimpleVideoBean o = null;
		try{
			o = (SimpleVideoBean)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
