/*
 * Gives every method a do-nothing default, so a subclass overrides only what it supports. The File
 * forms pass on to the String forms.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import java.io.File;

/**
 * Reads values of media files for the content directory: item ids, metadata and frames. Data
 * kinds 30, 40 and 50 are image, audio and video. A provider overrides what it supports; the rest
 * give null.
 */
public abstract class FrameProvider {

	public void close() {
	}

	public void release() {
	}

	public byte[] captureFrame(String path) {
		return null;
	}

	public byte[] extractBytes(String path) {
		return null;
	}

	/**
	 * Passes the absolute path, so overriding getItemId also covers this method.
	 */
	public String getItemIdForFile(File file, int dataKind) {
		return getItemId(file.getAbsolutePath(), dataKind);
	}

	public String getItemId(String path, int dataKind) {
		return null;
	}

	public String extractMetadataFromFile(File file, int id) {
		// Passes getPath, not the absolute path, unlike getItemIdForFile.
		return extractMetadata(file.getPath(), id);
	}

	public String extractMetadata(String path, int id) {
		return null;
	}
}
