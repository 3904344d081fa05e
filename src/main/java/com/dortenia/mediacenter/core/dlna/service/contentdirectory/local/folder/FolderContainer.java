/*
 * A writable (restricted 0) storage-folder container for a file-system folder, created by the
 * shared-folder scan, whose display name follows its path.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.local.folder;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.FileContentObject;

import java.io.File;

/**
 * A folder of the file system below a shared or upload folder.
 */
public class FolderContainer extends FileContentObject {

	public FolderContainer(ContentDirectory directory, String title) {
		super(directory, title);
		setUpnpClass(STORAGE_FOLDER);
		setRestricted(0);
	}

	/**
	 * Its title is the folder's name, which does not change.
	 */
	@Override
	public boolean isStale() {
		return false;
	}

	@Override
	public String buildDisplayName() {
		// Until setPath is called the path is null, so the title given at construction is shown
		// instead.
		return path == null ? getTitle() : new File(path).getName();
	}
}
