package com.dortenia.mediacenter.core.http;

/**
 * Handed to a TransferListener when a transfer starts.
 */
public interface TransferHandle {

    /**
     * Aborts the transfer; the listener then gets onFinished(false).
     */
    void cancel();
}
