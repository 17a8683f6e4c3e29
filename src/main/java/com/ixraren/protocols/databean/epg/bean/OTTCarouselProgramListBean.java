/*
 * Holds a channel's carousel schedule response (status fields plus data), and its nested DataBean
 * tracks which program is playing now. DataBean keeps two parallel views of the schedule: list
 * holds programs only, and wrapperList holds entries with ads mixed in. Its binary searches match
 * the clock against each entry's beginTime/endTime window. A hit is stored through
 * setCurrentProgramPosition or setCurrentShowProgramPosition, which also advance the matching next
 * position with wrap-around. Getters such as getCurrentProgram read those stored indexes, so a
 * search or setter must run first for them to return the live program; the outer class is
 * Parcelable and carries DataBean as a Serializable value.
 */
package com.ixraren.protocols.databean.epg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixraren.protocols.utils.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OTTCarouselProgramListBean implements Parcelable{
    private String success;
    private int code;
    private String msg;
    public String channelId;// 频道Id
    public String categoryPos;// 当前频道类别
    public String channelPos;//频道位置
    public String channelTitle;
    private DataBean data;

    @Override
    public String toString() {
        return "OTTCarouselProgramListBean{" +
                "success='" + success + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data+
                ", channelId='" + channelId + '\'' +
                ", categoryPos='" + categoryPos + '\'' +
                ", channelPos='" + channelPos + '\'' +
                ", channelTitle='" + channelTitle + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable, so writeToParcel can pass it with writeValue; the SimpleDateFormat field is
     * serialized along with the lists.
     */
    public static class DataBean implements Serializable {
        private List<SimpleVideoBean> list; //真正是用这个,不带广告(对外透出)

        @Override
        public String toString() {
            return "DataBean{" +
                    "list=" + list +
                    ", wrapperList=" + wrapperList +
                    ", currentProgramPosition=" + currentProgramPosition +
                    ", nextProgramPosition=" + nextProgramPosition +
                    ", currentShowProgramPosition=" + currentShowProgramPosition +
                    ", nextShowProgramPosition=" + nextShowProgramPosition +
                    ", format=" + format +
                    '}';
        }

        private List<OTTWrapperBean> wrapperList;// 带广告( 位置对应,增加 AD类型)
        private int currentProgramPosition = 0;// 当前播放的节目单序号
        private int nextProgramPosition = 0; //  下一个播放的节目单序号
        private int currentShowProgramPosition = 0;// 当前播放的节目(含广告)位置
        private int nextShowProgramPosition = 0; //  下一个播放的节目单序号(含广告)位置
        /**
         * Shared by both binary searches to turn beginTime/endTime text into epoch millis; no zone
         * is set, so text is read in the device's default time zone.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public List<SimpleVideoBean> getList() {
            return list;
        }

        public void setList(List<SimpleVideoBean> list) {
            this.list = list;
        }
        /**
         * 获取当前播放的节目单
         */
        public OTTWrapperBean getCurentWraperProgram(){
            // Reads the slot last stored by setCurrentShowProgramPosition; a null wrapperList
            // throws a NullPointerException, and an empty one makes List.get throw.
            return wrapperList.get(currentShowProgramPosition);
        }

        /**
         * 获取下一个将要播放的节目单
         */
        public OTTWrapperBean getNextWraperProgram(){
            return wrapperList.get(nextShowProgramPosition);
        }

        /**
         * 获取当前播放的节目单,不带类型
         */
        public SimpleVideoBean getCurrentProgram(){
            // currentProgramPosition starts at 0 and is changed only through
            // setCurrentProgramPosition, either directly or from binarySearch and
            // resetCurrPlayPos.
            return list.get(currentProgramPosition);
        }

        /**
         * 获取下一个播放的节目单,不带类型
         */
        public SimpleVideoBean getNextProgram(){
            return list.get(nextProgramPosition);
        }

        /**
         * 获取当前显示的节目(经过判断是否是广告,不带类型)
         */
        public SimpleVideoBean getCurrentShowProgram(){
            // Same slot as getCurentWraperProgram, unwrapped to its SimpleVideoBean whatever its
            // videoType.
            return wrapperList.get(currentShowProgramPosition).data;
        }

        /**
         * 获取上个播放单,当前是第一个时返回null
         */
        public SimpleVideoBean getLastProgram(){
            if(currentProgramPosition == 0){
                return  null;
            }
            return list.get(currentProgramPosition -1);
        }

        /**
         * 获取下一个播放单,当前是最后一个或列表为空时返回null
         */
        public SimpleVideoBean getAdNextProgram(){
            if(list != null && list.size()!=0){
                if(currentProgramPosition == list.size() - 1){
                    return null;
                }else{
                    return list.get(currentProgramPosition + 1);
                }
            }else{
                return null;
            }
        }

        /**
         * True when time falls in the half-open window [beginTime, endTime), parsed with a fresh
         * formatter of the same pattern as the field. Unparsable text prints the stack trace and
         * counts as no match. With begin 10:00:00 and end 10:30:00, a time of exactly 10:30:00 is
         * false and belongs to the following entry.
         */
        private boolean isDateCheckedin(long time,SimpleVideoBean videoBean){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String begin = videoBean.beginTime;
            String end = videoBean.endTime;
            long beginMillis;
            long endMillis;

            try {
                Date beginDate = format.parse(begin);
                Date endDate = format.parse(end);
                beginMillis = beginDate.getTime();
                endMillis = endDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }

            return beginMillis<=time && endMillis >time? true:false;
        }

        /**
         * 根据播放次数去获取正常的节目(不包含广告)
         * @param playTimes
         */
        public SimpleVideoBean getCurrentShowProgram(int playTimes){        //当前播放
            // Returns null only when there is no wrapper list; list must then be non-null and hold
            // at least playTimes+1 entries, since the loop indexes it directly.
            if(wrapperList == null || wrapperList.size() == 0){
                return null;
            }
            if(playTimes < 0){ //广告插在第一个之前，第一次播放就走这里
                // The last wrapper entry stands in as the program before the first one.
                return wrapperList.get(wrapperList.size()-1).data;
            }
            // With list videoTypes [0,1,1] and playTimes 2, entries 2 and 1 are ads, so entry 0 is
            // returned.
            for (int i = playTimes; i >=0; i--) {//节目表中，往前找第一个不是广告的节目
                if(list.get(i).videoType != 1){//广告类型是1
                    return list.get(i);
                }else {//节目表中，第一条是广告
                    if(i == 0){
                        return wrapperList.get(wrapperList.size()-1).data;
                    }
                }
            }
            return wrapperList.get(wrapperList.size()-1).data;
        }

        /**
         * 根据播放次数去获取正常的节目(不包含广告)
         * @param playTimes
         */
        public SimpleVideoBean getNextShowProgram(int playTimes){        //下一个播放
            if(wrapperList == null || wrapperList.size() == 0){
                return null;
            }
            // With 4 programs, any playTimes of 3 or more wraps to the first wrapper entry.
            if(playTimes >= list.size()-1){
                // 由于列表是wrapper列表的子列表,所以到这步就表示是最后一个了,这个时候下一个是整个播放列表的第一个
                return wrapperList.get(0).data;
            }
            // Scans from playTimes+1 onward: with videoTypes [0,1,0] and playTimes 0, entry 1 is
            // an ad and entry 2 is returned. If every later entry is an ad, the loop ends and the
            // first wrapper entry is used.
            for (int i = playTimes; i <list.size()-1; i++) {//节目表中，往后找第一个不是广告的节目
                if(list.get(i+1).videoType != 1){//广告类型是1
                    return list.get(i+1);
                }else {
                    if(i == list.size()-1){
                        return wrapperList.get(0).data;
                    }
                }
            }
            return wrapperList.get(0).data;
        }

        /**
         * 二分查找查找要播放的节目
         * @param time 当前时间
         * @param list 列表
         * @param min list中的最小值
         * @param max list中的最大值
         * @return 查找到则返回找到的播放节目在列表中的位置
         *         没找到则返回-1
         */
        private int binarySearch(long time,List<SimpleVideoBean> list,int min,int max){
            // Called with inclusive bounds 0..size-1, so a one-element list returns -1 here and
            // resetCurrPlayPos falls back to position 0.
            if(max <= min){ //递归方法结束分两种,一种是成功查找到了,另外一种是这个值根本不在这个列表当中
                return -1;  //先判断这个值根本不在这个列表当中
            }
            // The narrowing steps below keep middle as a bound instead of middle±1, so the
            // recursion ends on two adjacent indexes and tests both directly.
            if(max-min == 1){
                if(isDateCheckedin(time,list.get(min))){
                    setCurrentProgramPosition(min);
                    return min;

                }else if (isDateCheckedin(time,list.get(max))){
                    setCurrentProgramPosition(max);
                    return max;

                }else{
                    return -1;
                }
            }
            // 求中间值
            int middle = min + (max-min)/2;
            LogUtils.d("OTTCarouselProgramListBean","go to binarySearch " + "mid=" + middle
                    + "  size=" + list.size() + " low=" + min + " high=" + max);
                String startTime = list.get(middle).beginTime;
            String endTime = list.get(middle).endTime;

            long start = 0;
            long end = 0;
            // Uses the shared format field; a parse failure abandons the whole search with -1.
            try {
                Date startDate = format.parse(startTime);
                Date endDate = format.parse(endTime);
                start = startDate.getTime();
                end = endDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return  -1;
            }

            // A hit goes through setCurrentProgramPosition, so nextProgramPosition moves too. With
            // 5 entries, bounds 0..4 give middle 2; if time is before entry 2, the search moves to
            // 0..2, middle 1, and then to 0..1, where both ends are tested.
            if(start <= time && end > time){
                setCurrentProgramPosition(middle);
                return middle;
            }else if(time < start){
                return binarySearch(time,list,min,middle);
            }else if(time > end){
                return binarySearch(time,list,middle,max);
            }
            // A time exactly equal to the middle entry's end passes none of the branches above and
            // lands here.
            return -1;
        }

        /**
         * 重新定位播放的节目或者广告集锦
         */
        public int resetCurrPlayPos() {
            // Searches with the current wall-clock time. On -1 the position drops to 0, but -1 is
            // still returned, so callers can tell a real match from the fallback; a null or empty
            // list returns 0 without changing any position.
            Date date = new Date();
            if(list != null && !list.isEmpty()){
                int result = binarySearch(date.getTime(), list, 0, list.size()-1);
                if(result == -1){   //找不到，则从第一个开始播放
                    setCurrentProgramPosition(0);
                }
                return result;
            }
            return 0;
        }

        public List<OTTWrapperBean> getWrapperData() {
            return wrapperList;
        }

        public void setWrapperData(List<OTTWrapperBean> wrapperList) {
            this.wrapperList = wrapperList;
        }

        public int getCurrentProgramPosition() {
            return currentProgramPosition;
        }

        /**
         * Keeps nextProgramPosition one ahead with wrap-around: in a list of 5, position 2 gives
         * next 3 and position 4 gives next 0. The index is not range-checked, and list must be
         * non-null.
         */
        public void setCurrentProgramPosition(int currentProgramPosition) {
            this.currentProgramPosition = currentProgramPosition;
            if(list.size()>0){
                if(this.currentProgramPosition < list.size() - 1){
                    setNextProgramPosition(this.currentProgramPosition + 1);
                }else{
                    setNextProgramPosition(0);
                }
            }
        }

        /**
         * 二分查找查找要播放的节目(带广告的)
         * @param time 当前时间
         * @param wrapperList 列表
         * @param selectStartIndex list中的最小值
         * @param selectEndIndex list中的最大值
         * @return 查找到则返回找到的播放节目在列表中的位置
         *         没找到则返回-1
         */
        private int binarySearchWrapper(long time,List<OTTWrapperBean> wrapperList,
                                        int selectStartIndex,int selectEndIndex){
            if (selectEndIndex <= selectStartIndex) {
                return -1;
            }
            if(selectEndIndex - selectStartIndex == 1){
                int indexStartIoSelect = selectStartIndex;
                OTTWrapperBean bean = wrapperList.get(indexStartIoSelect);
                if(isDateCheckedin(time,bean.data)){
                    setCurrentShowProgramPosition(indexStartIoSelect);
                    return indexStartIoSelect;
                }else{
                    indexStartIoSelect = selectEndIndex;
                    bean = wrapperList.get(indexStartIoSelect);
                    if(isDateCheckedin(time,bean.data)){
                        setCurrentShowProgramPosition(indexStartIoSelect);
                        return indexStartIoSelect;
                    }else{
                        return -1;
                    }
                }
            }
            // 求中间值
            int selectMiddleIndex = selectStartIndex + (selectEndIndex - selectStartIndex) / 2;
            OTTWrapperBean bean = wrapperList.get(selectMiddleIndex);
            SimpleVideoBean videoBean = bean.data;
            String startTime = videoBean.beginTime;
            String endTime   = videoBean.endTime;
            long selectStartTime = 0;
            long selectEndTime = 0;
            try {
                Date selectStartDate = format.parse(startTime);
                Date selsectEndDate = format.parse(endTime);
                selectStartTime = selectStartDate.getTime();
                selectEndTime = selsectEndDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                // A parse failure here returns 0 rather than -1 and leaves
                // currentShowProgramPosition unchanged.
                return  0;
            }
            // Same half-open window as isDateCheckedin; a hit also sets nextShowProgramPosition
            // through setCurrentShowProgramPosition.
            if(time >= selectStartTime && time <selectEndTime){
                setCurrentShowProgramPosition(selectMiddleIndex);
                return  selectMiddleIndex;
            }else if(time<selectStartTime){
                return  binarySearchWrapper(time,wrapperList, selectStartIndex, selectMiddleIndex);
            }else if(time > selectEndTime){
                return  binarySearchWrapper(time,wrapperList, selectMiddleIndex, selectEndIndex);
            }

            return -1;
        }


        /**
         * 以二分查找的方式获取当前正在播放的节目在列表中的位置
         */
        public int getCurrentShowProgramPosition(){
            // Does not return the stored field: every call reruns the wrapper search against the
            // current time and, on a hit, overwrites currentShowProgramPosition.
            if(wrapperList != null && !wrapperList.isEmpty()){
                Date date = new Date();
                return binarySearchWrapper(date.getTime(),  wrapperList, 0, wrapperList.size()-1);
            }else{
                return -1;
            }
        }

        /**
         * First looks for the wrapper entry whose index equals position and returns its slot
         * without touching the stored positions; with indexes [0,2,5] and position 5 it returns 2.
         * Only when nothing matches does it fall back to the time search, which does update them.
         */
        public int getCurrentShowProgramPositionVia(int position){
            if(wrapperList != null && !wrapperList.isEmpty()){
                for(int i =0 ; i< wrapperList.size(); i++){
                    if(position == wrapperList.get(i).index){
                        return i;
                    }
                }

                Date date = new Date();
                return binarySearchWrapper(date.getTime(),  wrapperList, 0, wrapperList.size()-1);
            }else{
                return -1;
            }
        }


        /**
         * Same wrap rule over wrapperList: with 6 entries, slot 5 gives next 0. wrapperList must
         * be non-null.
         */
        public void setCurrentShowProgramPosition(int currentShowProgramPosition) {
            this.currentShowProgramPosition = currentShowProgramPosition;
            if(wrapperList.size()>0){
                if(this.currentShowProgramPosition < wrapperList.size() - 1){
                    setNextShowProgramPosition(this.currentShowProgramPosition + 1);
                }else{
                    setNextShowProgramPosition(0);
                }
            }
        }

        public int setNextShowProgramPosition(int nextShowProgramPosition) {
            this.nextShowProgramPosition = nextShowProgramPosition;
            return this.nextShowProgramPosition;
        }

        public int getNextProgramPosition() {
            return nextProgramPosition;
        }

        public void setNextProgramPosition(int nextProgramPosition) {
            this.nextProgramPosition = nextProgramPosition;
        }
    }

    public OTTCarouselProgramListBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later field.
     */
    protected OTTCarouselProgramListBean(Parcel in) {
        success = in.readString();
        code = in.readInt();
        msg = in.readString();
        data = (DataBean) in.readValue(DataBean.class.getClassLoader());
        channelId = in.readString();
        categoryPos = in.readString();
        channelPos = in.readString();
        channelTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(success);
        dest.writeInt(code);
        dest.writeString(msg);
        // writeValue stores DataBean through Java serialization, since DataBean is Serializable
        // and not Parcelable, so any non-empty wrapperList must hold serializable entries.
        dest.writeValue(data);
        dest.writeString(channelId);
        dest.writeString(categoryPos);
        dest.writeString(channelPos);
        dest.writeString(channelTitle);
    }

    /**
     * Android's Parcelable contract needs this static CREATOR; it rebuilds instances through the
     * Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OTTCarouselProgramListBean> CREATOR = new Parcelable.Creator<OTTCarouselProgramListBean>() {
        @Override
        public OTTCarouselProgramListBean createFromParcel(Parcel in) {
            return new OTTCarouselProgramListBean(in);
        }

        @Override
        public OTTCarouselProgramListBean[] newArray(int size) {
            return new OTTCarouselProgramListBean[size];
        }
    };
}
