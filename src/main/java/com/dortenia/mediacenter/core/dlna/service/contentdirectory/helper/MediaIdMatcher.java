/*
 * Classifies object ids by their type prefix; each check is false for null and case-sensitive.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.helper;

/**
 * Tells the media type of a MediaStore object id ("image_42", "audio_", ...).
 */
public class MediaIdMatcher {

	public static boolean isImageId(String id) {
		return id != null && id.startsWith("image_");
	}

	public static boolean isAudioId(String id) {
		return id != null && id.startsWith("audio_");
	}

	public static boolean isVideoId(String id) {
		return id != null && id.startsWith("video_");
	}
}
