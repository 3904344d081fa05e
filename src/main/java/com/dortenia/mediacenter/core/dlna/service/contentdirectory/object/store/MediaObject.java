/*
 * A restricted storage-folder container, plus a static check that a path is absolute and exists on
 * disk; a relative path fails even when it names an existing file.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.store;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;

import java.io.File;

/**
 * An object for a media path that the shared folders do not list yet.
 */
public class MediaObject extends ContainerObject {

	public MediaObject() {
		setUpnpClass(STORAGE_FOLDER);
		setRestricted(1);
	}

	/**
	 * An absolute path of an existing file or folder.
	 */
	public static boolean isValidPath(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.isAbsolute() && file.exists();
	}
}
