/*
 * Stores one watch-history entry: ids, name, description, watched and total time, save and modify
 * date strings, and two flags. The entry moves between processes through Parcelable and can also
 * be serialized. writeToParcel and the Parcel constructor must keep the same field order, because
 * a Parcel is read by position. cloneFormOldVersion builds a current entry from an object of
 * another class by matching its declared field names and calling that object's getters by
 * reflection through getFieldValue and invokeMethod. Those helpers turn each getter result into a
 * string, or into an empty string on failure.
 */
package com.ixraren.protocols.databean.epg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixraren.protocols.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

public class WatchHistory implements Parcelable,Serializable{
	/**
	 * The fixed value lets Java serialization match stored streams to this class across builds
	 * that keep it unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String epgId;
	private String description;
	private String videoName;
	private String subId;
	private String saveDate;
	private String modifyDate;
	private int watchTime;
	private int totalTime;
	private boolean isCollectionUpdating;
	/**
	 * Set by neither constructor nor cloneFormOldVersion; it survives only through
	 * setWatchCompleted, parcelling and serialization.
	 */
	private boolean watchCompleted = false;
	/**
	 * Leaves subId null and isCollectionUpdating false.
	 */
	public WatchHistory(String epgid,String videoName,String description,int watchTime,int totalTime,String saveDate,String modifyDate){
		this.epgId = epgid;
		this.videoName = videoName;
		this.description = description;
		this.watchTime = watchTime;
		this.totalTime = totalTime;
		this.saveDate = saveDate;
		this.modifyDate = modifyDate;
	}

	public WatchHistory(String epgId, String subId, String videoName,
			String description, int watchTime, int totalTime, String saveDate, String modifyDate,
			boolean isCollectionUpdating) {
		super();
		this.epgId = epgId;
		this.videoName = videoName;
		this.description = description;
		this.subId = subId;
		this.watchTime = watchTime;
		this.totalTime = totalTime;
		this.isCollectionUpdating = isCollectionUpdating;
		this.saveDate = saveDate;
		this.modifyDate = modifyDate;
	}
	
	public String getSaveDate(){
		return this.saveDate;
	}
	public void setSaveDate(String saveDate){
		this.saveDate = saveDate;
	}
	public String getModifyDate(){
		return this.modifyDate;
	}
	public void setModifyDate(String modifyDate){
		this.modifyDate = modifyDate;
	}
	/**
	 * 是否已经看完
	 */
	public boolean isWatchCompleted() {
		return watchCompleted;
	}

	public void setWatchCompleted(boolean watchCompleted) {
		this.watchCompleted = watchCompleted;
	}
	/**
	 * 是否为合集更新
	 */
	public boolean isCollectionUpdating() {
		return isCollectionUpdating;
	}

	public void setCollectionUpdating(boolean isCollectionUpdating) {
		this.isCollectionUpdating = isCollectionUpdating;
	}


	public String getSubId() {
		return subId;
	}
	public void setSubEpgId(String subId) {
		this.subId = subId;
	}

	

	public String getEpgId() {
		return epgId;
	}
	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getWatchTime() {
		return watchTime;
	}
	public void setWatchTime(int watchTime) {
		this.watchTime = watchTime;
	}
	public int getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	
	@Override
	public String toString() {
		// Prints epgId under the label "title" and leaves out subId, the name, the description and
		// both flags.
		return "Task with title " + epgId + ",watchTime:"+watchTime+",totalTime:"+totalTime+",saveDate:"+saveDate+",modifyDate:"+modifyDate;
	}

	/***************************************下面是Parcelable接口方法***************************************/
	public static final Parcelable.Creator<WatchHistory> CREATOR = new Creator<WatchHistory>() {
		@Override
		public WatchHistory createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which reads the fields back in writeToParcel's
			// order.
			return new WatchHistory(source);
		}

		@Override
		public WatchHistory[] newArray(int size) {
			return new WatchHistory[size];
		}
	};


	@Override
	public int describeContents() {
		// 0 marks that no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写入顺序与WatchHistory(Parcel)的读取顺序一致
		dest.writeString(epgId);
		dest.writeString(subId);
		dest.writeInt(watchTime);
		dest.writeInt(totalTime);
		dest.writeString(videoName);
		dest.writeString(description);
		dest.writeString(modifyDate);
		dest.writeString(saveDate);
		// Each boolean goes out as one byte, 1 or 0, and the reader treats any non-zero byte as
		// true.
		dest.writeByte((byte) (isCollectionUpdating ? 1 : 0));
		dest.writeByte((byte) (watchCompleted ? 1 : 0));
	}

	/**
	 * Must read in exactly writeToParcel's order. Reading totalTime before watchTime, for example,
	 * would silently swap the two values.
	 */
	public WatchHistory(Parcel source) {
		epgId = source.readString();
		subId = source.readString();
		watchTime = source.readInt();
		totalTime = source.readInt();
		videoName = source.readString();
		description = source.readString();
		modifyDate = source.readString();
		saveDate = source.readString();
		isCollectionUpdating = source.readByte() != 0;
		watchCompleted = source.readByte() != 0;
	}


	/**
	 * 通过getter根据某个对象的属性名得到该对象的属性值
	 */
	private static String getFieldValue(Object owner,String fieldName){
		// A getter returning null gives null. A missing getter yields "".
		return Objects.toString(invokeMethod(owner, fieldName, null), null);
	}
	
	/**
	 * 调用某个对象对应属性的getter，返回调用的结果，失败时返回空字符串
	 */
	private static Object invokeMethod(Object owner,String fieldName,Object[] args){    
		// A null owner throws NullPointerException here, before any try block.
		Class ownerClass = owner.getClass();
		// Upper-cases only the first letter, e.g. "epgId" becomes "getEpgId", while
		// "isCollectionUpdating" keeps its is-getter "isCollectionUpdating". An empty fieldName
		// throws StringIndexOutOfBoundsException.
		fieldName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		 String methodName = fieldName.matches("Is[A-Z].*") ? "is" + fieldName.substring(2) : "get" + fieldName;
		Method method = null; 
		// 调用某个方法
		try {    
			// With no parameter types given, getMethod finds only a public no-argument method,
			// inherited ones included.
			method=ownerClass.getMethod(methodName);
		}catch (SecurityException e1) {
		}catch(NoSuchMethodException e1){
			return "";
		}    
		// A SecurityException above leaves method null. The NullPointerException from invoke is
		// then caught here, so that path also ends with an empty string, as does any exception the
		// getter itself throws.
		try{    
			return method.invoke(owner);    
		}catch (Exception e) {    
		}
		return "";
	}

	/**
	 * 以旧版本的watchHistory为参数，克隆一个新版本watching history
	 */
	public static WatchHistory cloneFormOldVersion(Object o){
		 // A null argument throws NullPointerException outside the try, so it escapes the method.
		 // getDeclaredFields lists only fields declared on o's own class, not inherited ones, and
		 // in no guaranteed order.
		 Class  cl = o.getClass();
		 Field []fields = cl.getDeclaredFields();
		 String epgId = null, name = null, description = null,subId = null;
		 String saveDate = null,modifyDate = null;
		 int watchTime = 0,totalTime = 0;
		 boolean isCollectionUpdating = false;
		 // Each field name is compared against the nine known names; unknown fields are only
		 // logged, so an old object with extra fields can still be cloned.
		 for (int i = 0; i < fields.length; i++) {
			Field field = null;
			 try {
				 field = fields[i];
				 // This log line already calls the getter for every field, including unrelated
				 // ones.
				 LogUtils.d("DB--", "clone  watch history with field  " + field.getName() + ",value:" + getFieldValue(o, field.getName()));
				 if (field.getName().equals("description")) {
					 description = getFieldValue(o, field.getName());
				 }
				 if (field.getName().equals("epgId")) {
					 epgId = getFieldValue(o,field.getName());
					LogUtils.d("DB--", "clone  watch history with field epgid "+epgId);
				 }

				 if (field.getName().equals("subId")) {
					 subId = getFieldValue(o,field.getName());
					LogUtils.d("DB--", "clone  watch history with field subId "+subId);
				 }

				 if (field.getName().equals("videoName")) {
					 name = getFieldValue(o, field.getName());
					LogUtils.d("DB--", "clone  watch history with field videoname "+name);
				 }
				 if (field.getName().equals("watchTime")) {
					 // A getter returning 120 becomes "120" and parses back to 120. A missing
					 // getter gives "" and a null result gives null, and both make Integer.valueOf
					 // throw NumberFormatException, which the catch below turns into a stop.
					 watchTime = Integer.valueOf(getFieldValue(o,field.getName()));
					LogUtils.d("DB--", "clone  watch history with field watchtime "+watchTime);
				 }
				 if (field.getName().equals("totalTime")) {
					 totalTime = Integer.valueOf(getFieldValue(o,field.getName()));
					LogUtils.d("DB--", "clone  watch history with field totaltime "+totalTime);
				 }
				 if (field.getName().equals("isCollectionUpdating")) {
					 // Boolean.valueOf never throws: anything but "true" in any letter case,
					 // including "" and null, yields false.
					 isCollectionUpdating = Boolean.valueOf(getFieldValue(o, field.getName()));
					LogUtils.d("DB--", "clone  watch history with field isCollectionUpdating " + isCollectionUpdating);
				 }
				 if (field.getName().equals("modifyDate")) {
					 modifyDate = getFieldValue(o,field.getName());
					LogUtils.d("DB--", "clone  watch history with field modifydate "+modifyDate);
				 }
				 if (field.getName().equals("saveDate")) {
					 saveDate = getFieldValue(o,field.getName());
					LogUtils.d("DB--", "clone  watch history with field saveDate "+saveDate);
				 }

			 } catch (Exception e) {
				 // The break ends the whole loop, so fields visited after the failing one keep
				 // their initial null or 0 values. With no guaranteed field order, which fields
				 // survive can vary.
				 LogUtils.e("DB--", "can not clone watch history obj form old version with exception:"+e.toString());
				 break;
			 }
		 }
		  
		 // Built even after a failed copy, from whatever values were gathered before the break.
		 WatchHistory newVersionObj = new WatchHistory(epgId, subId, name, description, watchTime, totalTime, saveDate, modifyDate, isCollectionUpdating);
		 LogUtils.d("DB--", "clone a old version watch history to new version success"+ newVersionObj.toString());
		 return newVersionObj;
	}

}
