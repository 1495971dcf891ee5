/*
 * A mutable event carrier; type defaults to 0 and data to null, and a receiver casts data
 * according to the type, e.g. a Boolean from AppObservable.notifyChanged.
 */
package com.base.business.app.event;

/**
 * An app-wide event sent through AppObservable: an int type and an optional payload.
 */
public class AppEvent {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
