/*
 * Fills the activity's playlist from an incoming intent and picks the item to play. Three sources
 * are tried in order: a serialized mediaList extra with a selected index, then the intent's data
 * URI, then the pending list in PlaylistCache. A data URI is expanded through M3uParser when it is
 * an M3U playlist; otherwise it becomes a single item titled from mediaTitle. An empty result
 * finishes the activity and calls onPlaylistEmpty; otherwise onSourceChanged is called unless the
 * selected URI is already playing.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import android.content.Intent;
import android.net.Uri;

import com.dortenia.mediacenter.common.util.ListUtils;
import com.dortenia.mediacenter.core.util.M3uParser;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Although this is a Thread, the activity hands it to Handler.post, so run() executes on the
 * handler's thread rather than a new one.
 */
class MediaLoadThread extends Thread {
	final MediaRenderPlayerActivity activity;
	final Intent intent;
	MediaLoadThread(MediaRenderPlayerActivity activity, Intent intent){
		this.activity = activity;
		this.intent = intent;
	}
	
	 @SuppressWarnings("unchecked")
		@Override
     public void run() {
         // Cleared first so a new intent replaces the previous list rather than appending to it.
         activity.playlist.clear();
         if (intent.hasExtra("mediaList")) {
                 ArrayList<MediaItem> list = (ArrayList<MediaItem>) intent.getSerializableExtra("mediaList");
                 if (ListUtils.isEmpty(list)) {
                         activity.finish();
                         activity.onPlaylistEmpty();
                         return;
                 }
                 activity.currentIndex = intent.getIntExtra("mediaSelect", 0);
                 // An out-of-range selection falls back to the first item; for example,
                 // mediaSelect 5 with three items plays index 0.
                 if (activity.currentIndex < 0 || activity.currentIndex >= list.size())
                         activity.currentIndex = 0;
                 	activity.playlist.addAll(list);
         } else {
                 activity.mediaUri = intent.getData();
                 if (activity.mediaUri != null) {
                         String uriString = activity.mediaUri.toString();
                         if (M3uParser.isM3u(uriString)) {
                        	 	List<Uri> uriList = M3uParser.parseM3u(uriString);
                             for (Uri item : uriList) {
                                 if (item != null) {
                                	 MediaItem mi = new MediaItem();
                                	 mi.setResourceURL(item.toString());
                                	 activity.playlist.add(mi);
                                 }
                             }
                         }else {
                        	 	MediaItem mi = new MediaItem();
                             mi.setResourceURL(uriString);
                             mi.setTitle(intent.getStringExtra("mediaTitle"));
                             activity.playlist.add(mi);
                         }
                         // A URI or M3U source always starts from its first entry.
                         activity.currentIndex = 0;
                 } else {
                         PlaylistCache cache = PlaylistCache.getInstance();
                         if (!cache.hasPendingMedia()) {
                                 activity.finish();
                                 activity.onPlaylistEmpty();
                                 return;
                         }
                          // takePendingMedia also empties the cache, so a later intent with no
                          // data and no list finds nothing pending.
                          activity.playlist.addAll(cache.takePendingMedia());
                          activity.currentIndex = cache.getPendingIndex();
                 }
         }
         
         int size = activity.playlist.size();
         if (size == 0) {
                 activity.finish();
                 activity.onPlaylistEmpty();
         } else {
        		 MediaItem selectedItem = (MediaItem)activity.playlist.get(activity.currentIndex);
        		 String selectedUri = selectedItem.getResourceURL();
                 if (selectedUri == null) {
                         activity.finish();
                 }else if (activity.currentItem == null || !selectedUri.equals(activity.currentItem.getResourceURL()) || !activity.isPlaying()) {
                         activity.currentItem = selectedItem;
                         activity.mediaUri = Uri.parse(activity.currentItem.getResourceURL());
                         MediaRenderPlayerActivity.LOG.debug("Media Player URI: " + activity.mediaUri);
                         activity.onSourceChanged(activity.mediaUri);
                 } else {
                         MediaRenderPlayerActivity.LOG.debug("The same music, URI: " + activity.mediaUri);
                 }
         }
	 }
	 
}
