package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

/**
 * Receives update, finish and failure events for single transfer items.
 */
public interface TransferListener {

	void onItemUpdated(TransferItem item);

	boolean onItemFinished(TransferItem item, boolean completeSuccess);

	void onItemFailed(TransferItem item, boolean noRetry);

}
