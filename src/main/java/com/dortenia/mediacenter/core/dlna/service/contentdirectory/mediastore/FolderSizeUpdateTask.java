/*
 * Refreshes the stored child counts of the image, audio and video top folders from MediaStore row
 * counts, reaching the provider's root container and queryCount through owner.owner. Each folder
 * is handled on its own, so a missing folder or a failed query skips only that one.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import android.provider.MediaStore;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.node.folder.MediaFolder;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;

/**
 * 更新相应类型目录中的文件数量
 */
class FolderSizeUpdateTask implements Runnable {

	/**
	 * MediaStore数据内容观察者，用于EXTERNAL_CONTENT_URI变化监听
	 */
	final MediaStorePolicyObserver owner;
	
	/**
	 * @param owner MediaStore数据内容观察者，用于EXTERNAL_CONTENT_URI变化监听
	 */
	FolderSizeUpdateTask(MediaStorePolicyObserver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		System.out.println("MediaStorePolicy, update media folder size. ");
		// These ids equal the provider's IMAGE_PREFIX, AUDIO_PREFIX and VIDEO_PREFIX; the cast
		// holds because the provider builds these folders as MediaFolder.
		ContentObject photoContainer = owner.owner.rootContainer.findNodeById("image_");
		if (photoContainer != null) {
			int photosCount = owner.owner.queryCount(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.IMAGE_PROJECTION);
			// queryCount returns -1 when the query gives no cursor, and the old count is then kept
			// rather than set to zero.
			if (photosCount >= 0) {
				(MediaFolder.class.cast(photoContainer)).setChildCount(photosCount);
			}
		}
		
		ContentObject audioContainer = owner.owner.rootContainer.findNodeById("audio_");
		if (audioContainer != null) {
			int audiosCount = owner.owner.queryCount(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.AUDIO_PROJECTION);
			if (audiosCount >= 0) {
				(MediaFolder.class.cast(audioContainer)).setChildCount(audiosCount);
			}
		}
		
		ContentObject videoContainer = owner.owner.rootContainer.findNodeById("video_");
		if (videoContainer != null) {
			int videosCount = owner.owner.queryCount(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.VIDEO_PROJECTION);
			if (videosCount >= 0) {
				(MediaFolder.class.cast(videoContainer)).setChildCount(videosCount);
			}
		}
	}
}
