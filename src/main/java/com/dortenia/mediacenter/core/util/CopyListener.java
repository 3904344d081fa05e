/*
 * Callbacks for one stream-to-file copy; every progress call repeats totalLength, so a listener
 * can compute a fraction without keeping state.
 */
package com.dortenia.mediacenter.core.util;

/**
 * Progress of one FileUtils copy: onStart before the first write, onProgress after each write,
 * and onFinish once at the end, with success false on error or cancel.
 */
public interface CopyListener {

    void onStart(CopyController controller, boolean resumed, long totalLength);

    void onProgress(long copied, long totalLength);

    void onFinish(long copied, boolean success);
}
