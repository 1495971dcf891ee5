/*
 * Mutable data holder carrying a popup's text, type, key, state, position and reward figures.
 */
package com.selritro.common.view.widget.popup;

public class PopupInfo {

    public String buttonText;
    public String amount;
    public int type;
    public int position;
    public String positionKey;
    public int state;
    public int reward;
    public int count;
    public double value;

}
