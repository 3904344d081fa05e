/*
 * One-method callback. The flag is the new state, and it is sent only when it differs from the
 * last one reported.
 */
package com.dortenia.mediacenter;

/**
 * Told by UpnpWatcher when the network comes up or goes away.
 */
public interface ConnectionStateListener {
    void onConnectionChanged(boolean connected);
}
