/*
 * Holds a whole part, a zero-based fraction part and a count as plain ints, and renders the first
 * two as a dotted label whose fraction is shifted to start at one.
 */
package com.selritro.busniess.period.bean;

public class CycleDate {

    private int wholePart;
    private int fractionPart;
    private int count;

    public int getWholePart() {
        return wholePart;
    }

    public void setWholePart(int wholePart) {
        this.wholePart = wholePart;
    }

    public int getFractionPart() {
        return fractionPart;
    }

    public void setFractionPart(int fractionPart) {
        this.fractionPart = fractionPart;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 小数部按从1开始、两位数字显示
     */
    @Override
    public String toString() {
        // For example, wholePart 3 with fractionPart 0 gives "3.01" and fractionPart 11 gives
        // "3.12"; %02d only pads, so fractionPart 100 gives "3.101".
        return wholePart + "." + String.format("%02d", fractionPart + 1);
    }

    /**
     * Applies the same +1 shift as toString, so the number matches the label.
     */
    public int getDisplayFraction() {
        return fractionPart + 1;
    }
}
