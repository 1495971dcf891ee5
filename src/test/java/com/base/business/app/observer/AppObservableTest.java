/*
 * Registers an Observer on the AppObservable singleton and checks that notifyEvent and
 * notifyChanged each deliver one AppEvent of the given type. notifyChanged must also carry its
 * data. The observer is removed in finally so the shared instance does not keep it for later
 * tests.
 */
package com.base.business.app.observer;

import static org.junit.Assert.assertEquals;

import com.base.business.app.event.AppEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AppObservableTest {

    @Test
    public void everyNotificationReachesObserversAsAnAppEvent() {
        final List<Object> received = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                received.add(arg);
            }
        };
        AppObservable.getInstance().addObserver(observer);
        try {
            // PopupManager sends its "popup info ready" signal this way.
            AppObservable.getInstance().notifyEvent(14);
            AppObservable.getInstance().notifyEvent(21);
            // The second argument comes back from getData() as Boolean.FALSE.
            AppObservable.getInstance().notifyChanged(20, false);
        } finally {
            AppObservable.getInstance().deleteObserver(observer);
        }

        // Exactly three events, in call order, so each call notifies once.
        assertEquals(3, received.size());
        assertEquals(14, ((AppEvent) received.get(0)).getType());
        assertEquals(21, ((AppEvent) received.get(1)).getType());
        assertEquals(20, ((AppEvent) received.get(2)).getType());
        assertEquals(Boolean.FALSE, ((AppEvent) received.get(2)).getData());
    }
}
