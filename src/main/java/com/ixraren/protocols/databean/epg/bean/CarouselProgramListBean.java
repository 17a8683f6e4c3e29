/*
 * Holds a carousel channel list response (code, message, sysTime and a list of channels), and in
 * each channel a time-ordered program list plus an optional wrapper list. Current and next
 * positions are kept as indices: setting a current channel, program or show index also recomputes
 * the matching next index, wrapping to 0 after the last entry. resetCurrPlayPos and
 * getCurrentShowProgramPosition find the entry whose begin and end time strings ("yyyy-MM-dd
 * HH:mm:ss") cover the device clock by binary search, storing the hit as the current position. The
 * getters then read the lists at those stored indices. The outer bean is Parcelable, and its
 * channel entries go into the parcel as Serializable objects.
 */
package com.ixraren.protocols.databean.epg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixraren.protocols.utils.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarouselProgramListBean implements Parcelable{
	public static final String TAG = "CarouselProgramListBean";
	
	
	/**
	 * Index into data read by getCurrentChannel; change it through setCurrentChannelPos so that
	 * nextChannelPos follows.
	 */
	private int currentChannelPos = 0;
	
	/**
	 * Normally derived by setCurrentChannelPos, but it can also be set directly.
	 */
	private int nextChannelPos = 0;
	
	private int code;
	
    private String sysTime;

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }


	public CarouselProgramListBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: code, message, data, currentChannelPos,
	 * nextChannelPos, sysTime.
	 */
	protected CarouselProgramListBean(Parcel in) {
		code = in.readInt();
		message = in.readString();
		// A fresh list is created so readList has a target, which means an unparceled bean never
		// has null data.
		data = new ArrayList<>();
		// DataBean travels as Serializable.
		in.readList(data, DataBean.class.getClassLoader());
		currentChannelPos = in.readInt();
		nextChannelPos = in.readInt();
		sysTime = in.readString();
	}
	

	/**
	 * 获取当前频道实体
	 * @return
	 */
	public DataBean getCurrentChannel(){
		// Positions are not range-checked here, so an index outside data throws.
		return data.get(currentChannelPos);
	}

	private String message;

	private List<DataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}
	
	
	/**
	 * 根据channel id 获取对应的实体 
	 * @param id
	 * @return
	 */
	public DataBean getChannelBeanWithId(int id){
		
		// Linear scan by station_id: with duplicates the first match wins, and no match gives
		// null.
		for (DataBean bean : data) {
			if(bean.getStation_id()==id){
				return bean;
			}
		}
		
		return null;
	}
	
	/**
	 * 根据id 获取列表中对应的位置
	 * @param id
	 * @return
	 */
	public int getChannelPosWithId(int id){
		
		for (int i = 0; i < data.size() ; i++) {
			if (data.get(i).getStation_id()==id) {
				return i;
			}
		}
		
		// An unknown id gives 0, the same result as a match on the first channel.
		return 0;
	}

	@Override
	public String toString() {
		return "CarouselProgramListBean [code=" + code + ", message=" + message + ", data=" + data + "]";
	}

	public int getCurrentChannelPos() {
		return currentChannelPos;
	}

	public void setCurrentChannelPos(int currentChannelPos) {
		this.currentChannelPos = currentChannelPos;
		// With 5 channels, current 2 gives next 3 and current 4 gives next 0; an empty list makes
		// size-1 equal -1, so next becomes 0.
		if(this.currentChannelPos<data.size()-1){
			setNextChannelPos(this.currentChannelPos+1);
		}else{
			setNextChannelPos(0);
		}
	}

	public int getNextChannelPos() {
		return nextChannelPos;
	}

	public void setNextChannelPos(int nextChannelPos) {
		this.nextChannelPos = nextChannelPos;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the Parcel constructor.
		dest.writeInt(code);
		dest.writeString(message);
		dest.writeList(data);
		dest.writeInt(currentChannelPos);
		dest.writeInt(nextChannelPos);
		dest.writeString(sysTime);
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild the bean through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CarouselProgramListBean> CREATOR = new Creator<CarouselProgramListBean>() {
		@Override
		public CarouselProgramListBean createFromParcel(Parcel source) {
			return new CarouselProgramListBean(source);
		}
		@Override
		public CarouselProgramListBean[] newArray(int size) {
			return new CarouselProgramListBean[size];
		}
	};

	/**
	 * One channel: its program list and wrapper list, each with its own current and next index and
	 * its own time search.
	 */
	public static class DataBean implements Serializable{

		private int id;

		private int station_id;

		private int type;

		private String title;

		private List<SimpleVideoBean> list;

		/**
		 * Index into list; set by binarySearch or resetCurrPlayPos through
		 * setCurrentProgramPosition.
		 */
		private int currentProgramPosition = 0;

		private int nextProgramPosition = 0;

		/**
		 * Index into wrapperList; set by binarySearchWrapper through
		 * setCurrentShowProgramPosition.
		 */
		private int currentShowProgramPosition = 0;

		private int nextShowProgramPosition = 0;

		/**
		 * Shared by both binary searches; isDateCheckedin makes its own instance instead.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		private List<WrapperBean> wrapperList;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getStation_id() {
			return station_id;
		}
		public void setStation_id(int station_id) {
			this.station_id = station_id;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		public List<SimpleVideoBean> getList() {
			return list;
		}

		public void setList(List<SimpleVideoBean> list) {
			this.list = list;
		}


		public WrapperBean getCurentWraperProgram() {
			return wrapperList.get(currentShowProgramPosition);
		}

		public WrapperBean getNextWraperProgram() {
			return wrapperList.get(nextShowProgramPosition);
		}

		/**
		 * 获取当前播放的实体
		 * @return
		 */
		public SimpleVideoBean getCurrentProgram(){
			return list.get(currentProgramPosition);
		}

		public SimpleVideoBean getLastProgram(){
			// Gives null at position 0 instead of wrapping to the last program.
			return currentProgramPosition == 0 ? null : list.get(currentProgramPosition - 1);
		}

		public SimpleVideoBean getAdNextProgram(){
			// Gives null on the last program instead of wrapping: with 3 programs, position 1
			// gives index 2 and position 2 gives null.
			if(list==null||list.size()==0||currentProgramPosition==list.size()-1){
				return null;
			}

			return list.get(currentProgramPosition+1);
		}

		/**
		 * 获取下一个播放的实体
		 * @return
		 */
		public SimpleVideoBean getNextProgram(){
			return list.get(nextProgramPosition);
		}


		/**
		 * 判断当前时间是否在简单实体时间内
		 * @param date
		 * @param vb
		 * @return
		 */
		private boolean isDateCheckedin(long date,SimpleVideoBean vb){
			// Start is inclusive and end exclusive, so a 10:00:00–10:30:00 program covers 10:00:00
			// but not 10:30:00; an unparseable time gives false.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeS = vb.beginTime;
			String timeE = vb.endTime;
			try {
				Date stime = sdf.parse(timeS);
				Date etime = sdf.parse(timeE);
				if(stime.getTime()<=date&&etime.getTime()>date){
					return true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * 折半查找
		 * @param startTime 要查找的时间
		 * @param list 节目列表
		 * @param low 开始位置
		 * @param high 结束位置
		 * @return
		 */
		private int binarySearch(long startTime,List<SimpleVideoBean> list,int low, int high) {
			int index = -1;

			// An empty range gives -1; since callers pass the last index as high, a one-element list
			// always gives -1.
			if(high<=low){
				return index;
			}

			int span = high-low;
			// With two entries left both ends are checked directly, because the midpoint would
			// equal low and halving would stop shrinking.
			if(span==1){
				if(isDateCheckedin(startTime,list.get(low))){
					setCurrentProgramPosition(low);
					return low;
				}

				if(isDateCheckedin(startTime,list.get(high))){
					setCurrentProgramPosition(high);
					return high;
				}
				return index;

			}

			// For low=0 and high=9 the midpoint is 4; the halves reuse mid as a bound, so the midpoint
			// stays included on both sides.
			int mid  = span/2+low;

			String timeS;
			String timeE;
			LogUtils.d(TAG,"CarouselProgramListBean go to binarySearch mid="+mid+"  size="+list.size()+" low="+low +" high="+high);
			SimpleVideoBean vb = list.get(mid);
			timeS = vb.beginTime;
			timeE = vb.endTime;

			try {
				Date stime = format.parse(timeS);
				Date etime = format.parse(timeE);
				if (stime.getTime() <= startTime && etime.getTime() > startTime) {
					// A hit also moves currentProgramPosition, and with it the next index.
					setCurrentProgramPosition(mid);
					LogUtils.d(TAG, "StandCarouseVideoViewfind channel index success index = " + mid + "  size=" + list.size() + " low=" + low + " high=" + high);
					return mid;
				} else if (startTime < stime.getTime()) {
					// The halving only finds the program if list is ordered by time.
					return binarySearch(startTime, list, low, mid);
				} else if (startTime > etime.getTime()) {
					return binarySearch(startTime, list, mid, high);
				}
				// Reached only when now equals the midpoint's end time exactly, because the end is
				// exclusive and the right-hand branch needs a strictly later time.
				return -1;

			} catch (ParseException exception) {
				exception.printStackTrace();
			}

			// A parse error at the midpoint counts as no match.
			return -1;
		}

		/**
		 * 重置当前获取的播放实体的位置
		 */
		public int resetCurrPlayPos(){
			Date date = new Date();

			int playPos = 0;

			if(list!=null&&!list.isEmpty()){
				// The high bound is the last index, not the size; the span==1 branch checks high
				// itself.
				playPos = binarySearch(date.getTime(),list,0,list.size()-1);
				// No program covers now, so the position falls back to the first program.
				if(playPos == -1){
					setCurrentProgramPosition(0);
				}
			}
			// Gives the found index, or -1 with the position reset to 0; a null or empty list
			// gives 0 and leaves the positions unchanged.
			return playPos;
		}

		public List<WrapperBean> getWrapperData(){
			return wrapperList;
		}

		public void setWrapperData(List<WrapperBean> data){
			this.wrapperList = data;
		}

		@Override
		public String toString() {
			return "DataBean [id=" + id + ", station_id=" + station_id + ", type=" + type + ", title=" + title
					+ ", list=" + list + "]";
		}
		public int getCurrentProgramPosition() {
			return currentProgramPosition;
		}
		public void setCurrentProgramPosition(int currentProgramPosition) {
			this.currentProgramPosition = currentProgramPosition;
			// On an empty list the next index keeps its old value; otherwise it wraps to 0 after
			// the last program.
			if(list.size()>0){
				if(this.currentProgramPosition<list.size()-1){
					setNextProgramPosition(this.currentProgramPosition+1);
				}else{
					setNextProgramPosition(0);
				}
			}
		}

		/**
		 * Matches wrappers to the program shown at currentProgramPosition by comparing their first
		 * extra strings; -1 when there are no wrappers or no match.
		 */
		public int getRealShowPosByCallBack(){

			if (wrapperList == null||wrapperList.size()==0) {
				return -1;
			}

			SimpleVideoBean currentShowProgram = getCurrentShowProgram(currentProgramPosition);

			for (int index = 0 ; index < wrapperList.size(); index++) {
				WrapperBean wrapperBean = wrapperList.get(index);
				String title = wrapperBean.data.extra[0];
				if (title.equals(currentShowProgram.extra[0])) {
					return index;
				}
			}
			return -1;

		}

		/**
		 * Walks backwards from pos to the nearest program whose videoType is not 3, otherwise uses
		 * the last wrapper's program. For example, types [1,3,3] at pos 2 give list[0], and types
		 * [3,3] give the last wrapper's data.
		 */
		public SimpleVideoBean getCurrentShowProgram(int pos){
			if (wrapperList == null||wrapperList.size()==0) {
				return null;
			}

			if (pos<0) {
				return wrapperList.get(wrapperList.size()-1).data;
			}

			for (int index = pos ; index>=0 ; index--) {
				if (list.get(index).videoType!=3) {
					return list.get(index);

				}else if (index==0) {
					return wrapperList.get(wrapperList.size()-1).data;
				}
			}

			return wrapperList.get(wrapperList.size()-1).data;
		}

		/**
		 * Walks forward from pos+1 to the next program whose videoType is not 3, otherwise uses
		 * the first wrapper's program. For example, types [1,3,2] at pos 0 give list[2], and pos
		 * at or past the last index gives wrapperList[0].
		 */
		public SimpleVideoBean getNextShowProgram(int pos){
			if (wrapperList == null||wrapperList.size()==0) {
				return null;
			}

			if (pos>=list.size()-1) {
				return wrapperList.get(0).data;
			}

			for (int index = pos ; index<list.size()-1 ; index++) {
				if (list.get(index+1).videoType!=3) {
					return list.get(index+1);
				}else if (index==list.size()-1) {
					return wrapperList.get(0).data;
				}
			}

			return wrapperList.get(0).data;
		}

		/**
		 * 折半查找
		 * @param startTime 要查找的时间
		 * @param list 节目列表
		 * @param low 开始位置
		 * @param high 结束位置
		 * @return
		 */
		private int binarySearchWrapper(long startTime,List<WrapperBean> list,int low, int high) {
			// Works like binarySearch, but over the wrapped programs, and it moves
			// currentShowProgramPosition.
			int index = -1;

			if(high<=low){
				return index;
			}

			int span = high-low;
			if(span==1){
				if(isDateCheckedin(startTime,list.get(low).data)){
					setCurrentShowProgramPosition(low);
					return low;
				}

				if(isDateCheckedin(startTime,list.get(high).data)){
					setCurrentShowProgramPosition(high);
					return high;
				}
				return index;

			}

			int mid  = span/2+low;

			String timeS;
			String timeE;
			SimpleVideoBean vb = list.get(mid).data;
			timeS = vb.beginTime;
			timeE = vb.endTime;

			// extra[1] 有效时用作结束时间
			if (vb.extra[1] != null && !"".equals(vb.extra[1]) && !"0".equals(vb.extra[1])) {
				// The override affects only the midpoint test; the two-entry checks still use
				// endTime through isDateCheckedin.
				timeE = vb.extra[1];
			}

			try {
				Date stime = format.parse(timeS);
				Date etime = format.parse(timeE);
				if (stime.getTime() <= startTime && etime.getTime() > startTime) {
					setCurrentShowProgramPosition(mid);
					return mid;
				} else if (startTime < stime.getTime()) {
					return binarySearchWrapper(startTime, list, low, mid);
				} else if (startTime > etime.getTime()) {
					return binarySearchWrapper(startTime, list, mid, high);
				}
				return -1;

			} catch (ParseException exception) {
				exception.printStackTrace();
			}

			// Unlike binarySearch, a parse error here returns 0, which looks the same as a match
			// on the first wrapper.
			return 0;
		}

		/**
		 * 重置当前获取的播放实体的位置
		 */
		public int getCurrentShowProgramPosition(){
			Date date = new Date();

			int playPos = -1;

			if(wrapperList!=null&&!wrapperList.isEmpty()){
				// Gives -1 when wrapperList is null or empty; unlike resetCurrPlayPos, there is no
				// fallback position.
				playPos = binarySearchWrapper(date.getTime(),wrapperList,0,wrapperList.size()-1);
			}

			return playPos;
		}

		/**
		 * 重置当前获取的播放实体的位置
		 */
		public int getCurrentShowProgramPositionVia(int currentProgramPosition){
			Date date = new Date();

			int playPos = -1;

			if(wrapperList!=null&&!wrapperList.isEmpty()){

				// A wrapper whose index equals the given program position is returned before any
				// time search, and this path leaves the show positions unchanged.
				for (int i = 0; i < wrapperList.size(); i++) {
					int temp = wrapperList.get(i).index;

					if(currentProgramPosition == temp){
						return i;
					}
				}
				playPos = binarySearchWrapper(date.getTime(),wrapperList,0,wrapperList.size()-1);

			}

			return playPos;
		}

		public void setCurrentShowProgramPosition(int currentShowProgramPosition) {
			this.currentShowProgramPosition = currentShowProgramPosition;
			// Next wraps to 0 after the last wrapper; an empty list leaves it as it was.
			if(wrapperList.size()>0){
				if(this.currentShowProgramPosition<wrapperList.size()-1){
					setNextShowProgramPosition(this.currentShowProgramPosition+1);
				}else{
					setNextShowProgramPosition(0);
				}
			}
		}

		public int setNextShowProgramPosition(int nextShowProgramPosition) {
			this.nextShowProgramPosition = nextShowProgramPosition;

			// Returns the value just stored.
			return this.nextShowProgramPosition;
		}

		public int getNextProgramPosition() {
			return nextProgramPosition;
		}
		public void setNextProgramPosition(int nextProgramPosition) {
			this.nextProgramPosition = nextProgramPosition;
		}
	}
	

}
