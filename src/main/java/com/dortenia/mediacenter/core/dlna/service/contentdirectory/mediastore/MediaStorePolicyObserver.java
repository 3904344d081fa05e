/*
 * Debounces MediaStore changes for a MediaStoreProvider. Each change removes the queued
 * FolderSizeUpdateTask, and a new one is posted 1000 ms later only while the owner is active. A
 * change that arrives while the owner is inactive therefore also cancels a task already waiting.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import android.database.ContentObserver;
import android.os.Handler;

class MediaStorePolicyObserver extends ContentObserver
{

    final MediaStoreProvider owner;

    private Handler handler;

    private Runnable delayedUpdate = new FolderSizeUpdateTask(
            MediaStorePolicyObserver.this);

    public MediaStorePolicyObserver(MediaStoreProvider owner,
            Handler handler) {
        super(handler);
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        System.out.println("MediaStorePolicy, Media store changed. ");
        // Removal happens before the active check, so stopping the owner still lets the next
        // change clear a pending update.
        handler.removeCallbacks(delayedUpdate);
        if (owner.isActive()) {
            handler.postDelayed(delayedUpdate, 1000);
        }
    }

}
