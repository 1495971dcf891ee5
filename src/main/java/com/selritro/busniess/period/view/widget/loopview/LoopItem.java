/*
 * Holds the text of one row in the LoopView wheel.
 */
package com.selritro.busniess.period.view.widget.loopview;

/**
 * 滚轮中的一项
 */
public class LoopItem {

    private String text;

    public LoopItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
