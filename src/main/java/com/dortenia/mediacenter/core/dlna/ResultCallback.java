package com.dortenia.mediacenter.core.dlna;

/**
 * Receives a result object together with the request id it was submitted with.
 */
public interface ResultCallback {
    void onResult(Object result, int requestId);
}
