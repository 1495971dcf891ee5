/*
 * Parsed data for one day of a baby's growth: a label, a summary and separate weight and height
 * ranges for boys and girls. There are getters but no setters, so the values are filled by
 * deserialization, as BabyDaysLoader does with a list of these from JSON.
 */
package com.selritro.busniess.lifestages.babymami.bean;

/**
 * 宝宝第几天的成长数据，身高（cm）体重（kg）按男女给出范围
 */
public class BabyDaysInfo {

    private String day;
    private String summary;
    private Boy boy;
    private Girl girl;

    public String getDay() {
        return day;
    }

    public String getSummary() {
        return summary;
    }

    public Boy getBoy() {
        return boy;
    }

    public Girl getGirl() {
        return girl;
    }

    /** Weight (minw/maxw) and height (minh/maxh) range of one sex. */
    public static class Range {
        private float minw;
        private float maxw;
        private float minh;
        private float maxh;

        public float getMinw() {
            return minw;
        }

        public float getMaxw() {
            return maxw;
        }

        public float getMinh() {
            return minh;
        }

        public float getMaxh() {
            return maxh;
        }
    }

    /**
     * Boy and Girl add nothing to Range; the separate types only give the boy and girl fields
     * their own classes.
     */
    public static class Boy extends Range {
    }

    public static class Girl extends Range {
    }
}
