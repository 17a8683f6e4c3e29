/*
 * Models a carousel schedule in three nested levels: categories (cataLinkCarousels), channels
 * within a category (carousels) and programs within a channel. Each channel has a list of programs
 * plus a wrapperList whose index fields are compared against list positions. Each level keeps a
 * current position; getCurrentCategory and getCurrentChannel read the first two and return null
 * when out of range. CarouselsBean finds the playing program by binary search over
 * beginTime/endTime, here epoch milliseconds as text. Each hit goes through
 * setCurrentProgramPosition, which also sets nextProgramPosition and maps the program onto a
 * wrapperList slot.
 */
package com.ixraren.protocols.databean.epg.bean;

import com.ixraren.protocols.utils.LogUtils;

import java.util.Date;
import java.util.List;

public class SNCarouselProgramListBean {
    public static final String TAG = "SNCarouselProgramListBean";
    private String responseCode;
    private String responseMsg;
    private int code;
    private int currentVersion;
    private long currentTime;
    private List<CataLinkCarouselsBean> cataLinkCarousels;
    /**
     * Starts at 0 and changes only through setCurrentCategoryPosition;
     * getCurrentCategoryPositionWithId computes a position but does not store it.
     */
    private int currentCategoryPosition = 0;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<CataLinkCarouselsBean> getCataLinkCarousels() {
        return cataLinkCarousels;
    }

    public void setCataLinkCarousels(List<CataLinkCarouselsBean> cataLinkCarousels) {
        this.cataLinkCarousels = cataLinkCarousels;
    }

    public int getCurrentCategoryPosition() {
        return currentCategoryPosition;
    }

    public void setCurrentCategoryPosition(int currentCategoryPosition) {
        this.currentCategoryPosition = currentCategoryPosition;
    }



    /**
     * Linear scan for the category with a matching id; a missing id or null list yields 0, the
     * same as a match at the first slot.
     */
    public int getCurrentCategoryPositionWithId(int id){
        int currentCategoryPositionWithId = 0;
        if (cataLinkCarousels != null){
            int size = cataLinkCarousels.size();
            for (int i = 0; i < size;i++){
                if (id == cataLinkCarousels.get(i).getId()){
                    currentCategoryPositionWithId = i;
                    break;
                }
            }
        }
        return currentCategoryPositionWithId;
    }

    public CataLinkCarouselsBean getCurrentCategory(){
        if (cataLinkCarousels != null && cataLinkCarousels.size() > currentCategoryPosition){
            return cataLinkCarousels.get(currentCategoryPosition);
        }else{
            return  null;
        }
    }
    public static class CataLinkCarouselsBean{
    private int id;
    private String title;
    private List<CarouselsBean> carousels;
    //playChannelId
    private int currentChannelPosition = 0;
    public boolean isCurrentCategory = false;

        public int getId() {
        return id;
    }

        public void setId(int id) {
        this.id = id;
    }

        public String getTitle() {
        return title;
    }

        public void setTitle(String title) {
        this.title = title;
    }

        public List<CarouselsBean> getCarousels() {
        return carousels;
    }

        public void setCarousels(List<CarouselsBean> carousels) {
        this.carousels = carousels;
    }

        public int getCurrentChannelPosition() {
        return currentChannelPosition;
    }

        public void setCurrentChannelPosition(int currentChannelPosition) {
        this.currentChannelPosition = currentChannelPosition;
    }

        /**
         * Unlike the category lookup, a missing id gives -1 here.
         */
        public int getCurrentChannelPositionWithId(int id){
        int currentChannelPositionWithId = -1;
        if (carousels != null){
            int size = carousels.size();
            for (int i = 0; i < size;i++) {
                if (id == carousels.get(i).getId()){
                    currentChannelPositionWithId = i;
                    break;
                }
            }
        }
        return currentChannelPositionWithId;
    }

        public CarouselsBean getCurrentChannel(){
            if (carousels != null && carousels.size() > currentChannelPosition){
                return carousels.get(currentChannelPosition);
            }else{
                return  null;
            }
        }

        public static class CarouselsBean {
        private int id;
        private String title;
        private List<WrapperBean> wrapperList;
        private List<SimpleVideoBean> list;
        private SimpleVideoBean backupProgram;
        private int backupStatus = 0;
        private int currentProgramPosition = 0;//目标程序单
        private int nextProgramPosition = 0;//下一个将播放的程序单
        // 已经播放的所有,是 currentProgramPosition 和 nextProgramPosition 的总和,通过wrapperList和list建立等价关系
            //在json中不会获取
            private int currentProgramShowPosition = 0;

            /**
             * With no programs it returns a new empty bean, so callers get null fields rather than
             * a null reference; a currentProgramPosition past the end still makes List.get throw.
             */
            public SimpleVideoBean getCurrentProgram(){
            if (list != null && list.size() != 0){
                return list.get(currentProgramPosition);
            }else {
                return  new SimpleVideoBean();
            }

        }

        public SimpleVideoBean getBackupProgram() {
            return backupProgram;
        }

        public int getBackupStatus() {
            return backupStatus;
        }

        public void setBackupStatus(int backupStatus) {
            this.backupStatus = backupStatus;
        }

        public void setBackupProgram(SimpleVideoBean backupProgram) {
            this.backupProgram = backupProgram;
        }

        public static class BackupProgramBean{
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<WrapperBean> getWrapperList() {
            return wrapperList;
        }

        public void setWrapperList(List<WrapperBean> wrapperList) {
            this.wrapperList = wrapperList;
        }

        public List<SimpleVideoBean> getList() {
            return list;
        }

        public void setList(List<SimpleVideoBean> list) {
            this.list = list;
        }

        public int getCurrentProgramPosition() {
            return currentProgramPosition;
        }

        /**
         * Also recomputes the wrapper slot: in a list of 4, position 3 gives next 0 and then a
         * slot found from 3. With an empty list only the position is stored, and list must be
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
                    setCurrentProgramShowPosition(currentProgramPosition);
                }
        }
            public int getNextProgramPosition() {
                return nextProgramPosition;
            }
            public void setNextProgramPosition(int nextProgramPosition) {
                this.nextProgramPosition = nextProgramPosition;
            }

            /**
             * Recomputes the slot only when the argument differs from currentProgramPosition, not
             * from the previous call's argument, and never changes currentProgramPosition itself.
             */
            public int getCurrentProgramShowPosition(int positionCurrent) {
            if (positionCurrent != this.currentProgramPosition){
                //如果传过来的值与之前记录的不不同，就需要更新currentProgramShowPosition
                setCurrentProgramShowPosition(positionCurrent);
            }

            return currentProgramShowPosition;
        }

        /**
         * Picks the first wrapper slot whose index is at least positionCurrent, else the last
         * slot: with indexes [0,2,3], position 1 gives slot 1 and position 5 gives slot 2. A null
         * or empty wrapperList leaves the stored slot unchanged.
         */
        public void setCurrentProgramShowPosition(int positionCurrent) {
            if (wrapperList != null && wrapperList.size() > 0){
                int size = wrapperList.size();
                int i = 0;
                for ( i = 0; i < size; i++){
                    if (positionCurrent <= wrapperList.get(i).index){
                        this.currentProgramShowPosition = i;
                        break;
                    }
                }
                if (i == size){
                    //如果没找到，就取最后一个元素
                    this.currentProgramShowPosition = i - 1;
                }
            }
        }

            /**
             * 获取当前显示的节目(经过判断是否是广告,不带类型)
             */
            public SimpleVideoBean getCurrentShowProgram(){
                // Both lists are checked against the same slot number, so with 6 wrapper entries,
                // 3 programs and slot 4, an empty bean comes back even though wrapperList holds
                // slot 4.
                if (wrapperList != null && wrapperList.size() > currentProgramShowPosition && list != null && list.size() > currentProgramShowPosition ){
                    return wrapperList.get(currentProgramShowPosition).data;
                }else{
                    return new SimpleVideoBean();
                }

        }

            //获取当前程序单的下一个，不带广告的
            public SimpleVideoBean getNextProgram(){
                if (list != null && list.size() > nextProgramPosition ){
                    return  list.get(nextProgramPosition);
                }else{
                    return new SimpleVideoBean();
                }
            }

            //获取当前显示的下一个
            public SimpleVideoBean getNextShowProgram(){
                // Finds the slot for currentProgramPosition as setCurrentProgramShowPosition does,
                // then returns the entry after it: with indexes [0,2,3] and position 2, slot 1
                // matches and slot 2's data is returned. A match at the last slot, or no match,
                // wraps to slot 0; without wrapper entries it returns the current program, not the
                // next.
                if (wrapperList != null && wrapperList.size() > 0){
                    int size = wrapperList.size();
                    for (int i = 0; i < size;i++) {
                        if (currentProgramPosition <= wrapperList.get(i).index){
                            if (i < size - 1 ){
                                return wrapperList.get(i + 1).data;
                            }
                            break;
                    }
                    }
                    return wrapperList.get(0).data;
                }else{
                    return getCurrentProgram();
                }
            }

            /**
             * Same half-open [begin, end) test as the date-text version, but begin and end must be
             * decimal epoch milliseconds, since they are compared with Date.getTime(). Null or
             * non-numeric text makes Long.parseLong throw and counts as no match.
             */
            private boolean isDateCheckedin(long time,SimpleVideoBean videoBean){
                String begin = videoBean.beginTime;
                String end = videoBean.endTime;
                long beginMillis;
                long endMillis;

                try {
                    beginMillis = Long.parseLong(begin);
                    endMillis = Long.parseLong(end);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }

                return beginMillis<=time && endMillis >time? true:false;
            }

            /**
             * Same inclusive-bound halving as the date-based search; each hit calls
             * setCurrentProgramPosition, which also moves the next and show positions. An
             * unparsable middle entry ends the search with -1 without printing the stack trace.
             */
            private int binarySearch(long time,List<SimpleVideoBean> list,int min,int max){
                if(max <= min){ //递归方法结束分两种,一种是成功查找到了,另外一种是这个值根本不在这个列表当中
                    return -1;  //先判断这个值根本不在这个列表当中
                }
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
                LogUtils.d(TAG,"CarouselProgramListBean go to binarySearch " + "mid=" + middle
                        + "  size=" + list.size() + " low=" + min + " high=" + max);
                SimpleVideoBean bean = list.get(middle);
                String startTime = bean.beginTime;
                String endTime = bean.endTime;

                long start = 0;
                long end = 0;
                try {
                    start = Long.parseLong(startTime);
                    end = Long.parseLong(endTime);
                } catch (NumberFormatException e) {
                    return  -1;
                }

                // With 8 entries, bounds 0..7 give middle 3; a time after entry 3's end moves to
                // 3..7, middle 5, and so on until two adjacent indexes are tested directly.
                if(start <= time && end > time){
                    setCurrentProgramPosition(middle);
                    LogUtils.d(TAG,"StandCarouseVideoViewfind channel index success index = " + middle
                            + "  size=" + list.size() + " low=" + min + " high=" + max);
                    return middle;
                }else if(time < start){
                    return binarySearch(time,list,min,middle);
                }else if(time > end){
                    return binarySearch(time,list,middle,max);
                }
                return -1;
            }

            /**
             * -1 is returned even after moving to position 0, and a null or empty list returns 0
             * with no position changed.
             */
            public int resetCurrPlayPos() {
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
    }
    }
}
