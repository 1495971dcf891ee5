/*
 * Holds a response with a code, a message and a nested data object, and reads two int style values
 * from that data, giving 0 for either when data is null.
 */
package com.selritro.busniess.welcome.bean;

import java.io.Serializable;

public class StyleBean implements Serializable {

    int code;
    String message;
    Data data;


    public int getRewardVideoStyle() {
        if (data != null) {
            return data.jlsp;
        }
        return 0;
    }

    public int getDiaStyle() {
        if (data != null) {
            return data.tcgg;
        }
        return 0;
    }

    private static class Data implements Serializable {
        int jlsp;
        int tcgg;

    }
}
