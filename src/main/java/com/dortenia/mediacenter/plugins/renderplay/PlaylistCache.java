/*
 * Process-wide holder for a playlist handed to the player before it starts. MediaLoadThread takes
 * it when an intent carries neither a media list nor a URI.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCache {
    private static PlaylistCache instance = null;

    private int pendingIndex;
    private List pendingMedia;

    private PlaylistCache() {
    }

    public static PlaylistCache getInstance() {
        if (instance == null) {
            instance = new PlaylistCache();
        }
        return instance;
    }

    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    public void setPendingMedia(List media) {
        this.pendingMedia = media;
    }

    /**
     * Hands over the stored list and clears it, so each pending list is used once. Returns an
     * empty list rather than null when nothing is stored.
     */
    public synchronized List takePendingMedia() {
        List result;
        result = pendingMedia;
        pendingMedia = null;
        return result == null ? new ArrayList() : result;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public boolean hasPendingMedia() {
        return pendingMedia != null && !pendingMedia.isEmpty();
    }
}
