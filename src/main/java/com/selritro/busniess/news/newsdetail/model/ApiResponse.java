/*
 * Holds an integer result code and an untyped payload, which the caller must cast to the type it
 * expects.
 */
package com.selritro.busniess.news.newsdetail.model;

public class ApiResponse {

    private int code;
    private Object payload;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
