/*
 * Abstract base for one transfer. The constructor fixes the database and progress DAO, which have
 * no setters. The item, listener and callback come through setters and stay null until assigned.
 * Subclasses implement start and cancel and read the protected fields directly.
 */
package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.database.TransferDatabase;
import com.dortenia.mediacenter.dlna.dmt.database.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

public abstract class TransferTask {
    protected TransferItem item;

    private TransferDatabase database;

    private TransferProgressDao progressDao;

    protected TransferListener listener;

    protected TransferCallback callback;

    /**
     * Only the database and progress DAO are taken here; the item, listener and callback must be
     * supplied separately through their setters.
     */
    public TransferTask(TransferDatabase database, TransferProgressDao progressDao) {
        this.database = database;
        this.progressDao = progressDao;
    }

    public abstract void start();

    public void setCallback(TransferCallback callback) {
        this.callback = callback;
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public void setItem(TransferItem item) {
        this.item = item;
    }

    public abstract void cancel();

    public TransferDatabase getDatabase() {
        return database;
    }

    public TransferProgressDao getProgressDao() {
        return progressDao;
    }

    public TransferItem getItem() {
        return item;
    }

}
