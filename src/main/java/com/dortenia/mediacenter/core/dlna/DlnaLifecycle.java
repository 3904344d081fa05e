/*
 * Start, stop and running-state contract for devices, with each operation reporting its outcome as
 * a boolean.
 */
package com.dortenia.mediacenter.core.dlna;

public interface DlnaLifecycle {
    boolean start();

    boolean stop();

    boolean isRunning();
}
