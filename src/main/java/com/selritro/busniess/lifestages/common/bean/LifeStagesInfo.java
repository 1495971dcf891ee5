/*
 * Serializable holder for a user's life-stage settings: the stage, baby gender, baby birthday, a
 * menses duration and a set/not-set status, all kept as strings behind plain getters and setters.
 */
package com.selritro.busniess.lifestages.common.bean;

import java.io.Serializable;

public class LifeStagesInfo implements Serializable {
    /**
     * Values meant for stagesInfoStatus, marking whether the stage settings have been filled in;
     * the bean stores whatever string it is given and checks nothing.
     */
    public static final String STAGES_STATUS_NOT_SET = "0";
    public static final String STAGES_STATUS_SET = "1";

    private String stage;
    private String baby_gender;
    private String menses_duration;

    private String baby_birthday;

    private String stagesInfoStatus;


    public String getStagesInfoStatus() {
        return stagesInfoStatus;
    }

    public void setStagesInfoStatus(String stagesInfoStatus) {
        this.stagesInfoStatus = stagesInfoStatus;
    }


    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getBaby_gender() {
        return baby_gender;
    }

    public void setBaby_gender(String baby_gender) {
        this.baby_gender = baby_gender;
    }

    public String getMenses_duration() {
        return menses_duration;
    }

    public void setMenses_duration(String menses_duration) {
        this.menses_duration = menses_duration;
    }

    public String getBaby_birthday() {
        return baby_birthday;
    }

    public void setBaby_birthday(String baby_birthday) {
        this.baby_birthday = baby_birthday;
    }
}
