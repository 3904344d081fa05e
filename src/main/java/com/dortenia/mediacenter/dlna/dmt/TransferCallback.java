/*
 * Single-method callback that a TransferTask holds to report whether its transfer ended
 * successfully.
 */
package com.dortenia.mediacenter.dlna.dmt;

public interface TransferCallback {

    void onFinished(boolean succeeded);
}
