/*
 * Puts both polling singletons and their stored preferences back to a blank state. reset() reaches
 * each task class's static instance field by reflection, cancels any running timer and nulls the
 * field. It then resets the routes and removes the listed preference keys.
 */
package com.selritro.busniess.polling;

import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.PollingRoutes;

import java.lang.reflect.Field;

/**
 * Test set-up of the tests that start polling: the polling tasks are singletons with a timer, and
 * what a poll stores stays in the preferences, so a test clears both before and after it runs.
 */
public class PollingTestTasks {

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{QueuePollingTask.class, AdvPollingTask.class}) {
            // If the field is renamed, getDeclaredField throws NoSuchFieldException and the set-up
            // fails.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            BasePollingTask old = (BasePollingTask) field.get(null);
            if (old != null && old.timer != null) {
                old.timer.cancel();
            }
            field.set(null, null);
        }
        PollingRoutes.reset();
        for (String key : new String[]{"queue_request_interval", "adv_polling_interval",
                "polling_protocol_validates_domain", "polling_verify_code_onff", "key_update_app_info",
                "polling_local_notity_info", "polling_home_huodong_config", "polling_news_stream_config_time",
                "polling_news_share_onoff", "polling_dsp_img_number"}) {
            PreferenceHelper.remove2(key);
        }
    }
}
