/*
 * Base for fire-and-forget work: each execute call starts a new thread named after the concrete
 * subclass.
 */
package com.dortenia.mediacenter.core.util;

/**
 * Work that runs on a thread of its own, so that execute() returns at once.
 */
public abstract class BackgroundTask implements Runnable {

    public abstract void run();

    public void execute() {
        Thread thread = new Thread(this, getClass().getSimpleName());
        // Daemon threads do not keep the process alive at exit.
        thread.setDaemon(true);
        thread.start();
    }
}
