/*
 * Implemented by a polling task to take a new interval, passed as a long.
 */
package com.selritro.busniess.polling.listener;

/**
 * Receives the polling interval (in seconds) a config response asks for.
 */
public interface PollingListener {

    void setInterval(long seconds);
}
