/*
 * Stand-in for the callback of the phone's screen-sharing (Wimo) app's client library, which
 * cannot be had: see WimoManager.
 */
package com.dortenia.wimo.service;

/**
 * Told on the main thread once WimoManager is bound to the Wimo service.
 */
public interface BindCallback {
    void onBindComplete();
}
