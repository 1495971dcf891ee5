/*
 * A singleton over java.util.Observable; each notify method builds an AppEvent, or takes one, and
 * sends it to all observers.
 */
package com.base.business.app.observer;

import com.base.business.app.event.AppEvent;

import java.util.Observable;

/**
 * The one observable the whole app notifies and observes. Every notification reaches the
 * observers as an AppEvent, on the thread that sends it.
 */
public class AppObservable extends Observable {

    private static final AppObservable instance = new AppObservable();

    public static AppObservable getInstance() {
        return instance;
    }

    public void notifyEvent(AppEvent event) {
        // setChanged has to come first; without it notifyObservers sends nothing.
        setChanged();
        notifyObservers(event);
    }

    public void notifyEvent(int type) {
        AppEvent event = new AppEvent();
        event.setType(type);
        notifyEvent(event);
    }

    public void notifyChanged(int type, boolean data) {
        AppEvent event = new AppEvent();
        event.setType(type);
        // The boolean is boxed, so observers receive a Boolean as data.
        event.setData(data);
        notifyEvent(event);
    }
}
