/*
 * Keeps the size and progress of one transfer in two volatile fields and reports them only once,
 * when onFinished logs at debug level.
 */
package com.dortenia.mediacenter.core.dlna.handler.transfer;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.TransferHandle;
import com.dortenia.mediacenter.core.http.TransferListener;

/**
 * Records the progress of one served resource body and logs how it ended.
 */
public class ResourceTransferListener implements TransferListener
{
    private static final LoggingFacade logger = LoggerFactory.getLogger(ResourceTransferListener.class);

    /**
     * Volatile so that a value written in one callback is visible to a later callback, even when
     * that callback runs on another thread.
     */
    private volatile long totalSize;

    private volatile long finished;

    @Override
    public void onStarted(TransferHandle handle, long totalSize)
    {
        this.totalSize = totalSize;
        // Reset here so that a reused listener does not report progress left over from an earlier
        // transfer.
        this.finished = 0;
    }

    @Override
    public void onProgress(long finished, long total)
    {
        // The total passed here is ignored; totalSize keeps the value given to onStarted.
        this.finished = finished;
    }

    @Override
    public void onFinished(boolean success)
    {
        // Apart from logging, nothing happens on finish, so with debug off the recorded values are
        // never read.
        if (logger.isDebugEnabled())
        {
            logger.debug("Resource transfer " + (success ? "done" : "broken") + " after " + finished + " of "
                + totalSize + " bytes.");
        }
    }

}
