/*
 * Server reply for a confirmed mission, held as strings. HomePeriodManager builds it from the
 * response's data field.
 */
package com.selritro.busniess.home.bean;

import java.io.Serializable;

public class AddPlusInfo implements Serializable {

    /**
     * All fields stay null when the reply omits them.
     */
    private String missionstatus;
    private String maxtimes;//最多完成的次数
    private String completedtime;
    private String countermax;
    private String finishtimes;
    private String isallowextra;
    /**
     * HomePeriodManager reads only this field, parsing it as an integer and adding it to the
     * running reward count.
     */
    private String rewardnum;// 获得的积分

    public String getMissionstatus() {
        return missionstatus;
    }

    public void setMissionstatus(String missionstatus) {
        this.missionstatus = missionstatus;
    }

    public String getMaxtimes() {
        return maxtimes;
    }

    public void setMaxtimes(String maxtimes) {
        this.maxtimes = maxtimes;
    }

    public String getCompletedtime() {
        return completedtime;
    }

    public void setCompletedtime(String completedtime) {
        this.completedtime = completedtime;
    }

    public String getCountermax() {
        return countermax;
    }

    public void setCountermax(String countermax) {
        this.countermax = countermax;
    }

    public String getFinishtimes() {
        return finishtimes;
    }

    public void setFinishtimes(String finishtimes) {
        this.finishtimes = finishtimes;
    }

    public String getIsallowextra() {
        return isallowextra;
    }

    public void setIsallowextra(String isallowextra) {
        this.isallowextra = isallowextra;
    }

    public String getRewardnum() {
        return rewardnum;
    }

    public void setRewardnum(String rewardnum) {
        this.rewardnum = rewardnum;
    }
}
