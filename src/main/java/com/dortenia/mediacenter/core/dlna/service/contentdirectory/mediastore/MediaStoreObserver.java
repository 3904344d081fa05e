/*
 * Reacts to MediaStore changes while the owning manager's update loop is running. It prunes
 * folders that no longer exist, cancels all directory work, and reposts one MediaStoreChangeTask
 * on the handler 1000 ms later. Removing the earlier posting first collapses a burst of changes
 * into a single delayed run.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import android.database.ContentObserver;
import android.os.Handler;

class MediaStoreObserver extends ContentObserver
{

    final SharedDirectoryManager owner;

    Handler handler;

    Runnable updateRunnable = new MediaStoreChangeTask(MediaStoreObserver.this);

    public MediaStoreObserver(SharedDirectoryManager owner,
            Handler handler) {
        super(handler);
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        SharedDirectoryManager.LOG.debug("Media store changed. ");
        // Changes seen before start or after stop are only logged.
        if (owner.updateRunning) {
            SharedDirectoryManager.LOG.debug("Start stop current directory update. ");
            owner.pruneDirectories().cancelAll();
            // Drops any queued run so that only the newest change schedules the task.
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 1000);
        }
    }

}
