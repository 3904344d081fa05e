/*
 * Shared monitor for content changes, whose threads wait on this object.
 */
package com.dortenia.mediacenter.core.util;

/**
 * Marks when the content was last reset and wakes the threads waiting on this timer for a
 * change.
 */
public class UpdateTimer {

    /**
     * Guarded by this object's monitor; set at construction and again by each reset.
     */
    private long resetTime = System.currentTimeMillis();

    public synchronized void reset() {
        resetTime = System.currentTimeMillis();
    }

    /**
     * Wakes every thread that waits on this timer.
     */
    public synchronized void notifyListeners() {
        // notifyAll requires holding the monitor, which synchronized provides.
        notifyAll();
    }
}
