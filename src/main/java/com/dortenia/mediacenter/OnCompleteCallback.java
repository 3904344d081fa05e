/*
 * Single-method callback, set through setConnectListener and run once for each start() call.
 */
package com.dortenia.mediacenter;

/**
 * Told on the main thread when a started DLNAManager is ready.
 */
public interface OnCompleteCallback {
    void onComplete();
}
