package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

/**
 * Receives start, update, finish and failure events for single transfer items.
 */
public interface TransferListener {

	/**
	 * When a transfer starts. A new download that gets false is refused: it fails with reason
	 * 1009, file already exists.
	 */
	boolean onItemStarted(TransferItem item, boolean fileExists);

	void onItemUpdated(TransferItem item);

	boolean onItemFinished(TransferItem item, boolean completeSuccess);

	void onItemFailed(TransferItem item, boolean noRetry);

}
