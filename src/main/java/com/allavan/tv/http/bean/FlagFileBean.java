/*
 * Plain data holder for two per-user flags and a list of usage records, each record holding a
 * date, a channel-change count and a use time; it has only getters and setters, with no checks or
 * logic.
 */
package com.allavan.tv.http.bean;

import java.util.Date;
import java.util.List;

public class FlagFileBean {

    private boolean singInUnlock;
    private boolean realUser;
    /**
     * Null until set; getUserActions hands back this same list, so a caller that edits it edits
     * the bean.
     */
    private List<UserActionBean> userActions;

    public boolean isRealUser() {
        return realUser;
    }

    public void setRealUser(boolean realUser) {
        this.realUser = realUser;
    }

    public boolean isSingInUnlock() {
        return singInUnlock;
    }

    public void setSingInUnlock(boolean singInUnlock) {
        this.singInUnlock = singInUnlock;
    }

    public List<UserActionBean> getUserActions() {
        return userActions;
    }

    public void setUserActions(List<UserActionBean> userActions) {
        this.userActions = userActions;
    }

    /**
     * One usage record; date stays null and both numbers stay zero until their setters run.
     */
    public static class UserActionBean {

        private Date date;
        private int changeChannelNum;
        private long useTime;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public int getChangeChannelNum() {
            return changeChannelNum;
        }

        public void setChangeChannelNum(int changeChannelNum) {
            this.changeChannelNum = changeChannelNum;
        }

        public long getUseTime() {
            return useTime;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }
    }
}
