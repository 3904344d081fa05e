/*
 * Callbacks for one HTTP body transfer, from its start through its progress counts to a single
 * final success or failure.
 */
package com.dortenia.mediacenter.core.http;

/**
 * Told about one HTTP body transfer.
 */
public interface TransferListener {

    /**
     * Before the first byte; totalSize is 0 or less when unknown.
     */
    void onStarted(TransferHandle handle, long totalSize);

    void onProgress(long finished, long total);

    /**
     * Once, at the end.
     */
    void onFinished(boolean success);
}
