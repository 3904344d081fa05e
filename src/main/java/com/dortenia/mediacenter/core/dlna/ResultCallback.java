package com.dortenia.mediacenter.core.dlna;

/**
 * Receives a result object together with an integer success code.
 */
public interface ResultCallback {
    void onResult(Object result, int successCode);
}
