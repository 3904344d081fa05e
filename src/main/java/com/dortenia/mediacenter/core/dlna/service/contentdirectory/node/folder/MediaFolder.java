/*
 * A restricted storage-folder container bound to a ContentDirectory and titled at construction;
 * ContainerObject rewrites its childCount attribute whenever children are added or removed.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.node.folder;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;

/**
 * A folder of one media type. Its child count may be set before its children are built.
 */
public class MediaFolder extends ContainerObject {

	public MediaFolder(ContentDirectory directory, String title) {
		setContentDirectory(directory);
		setTitle(title);
		setUpnpClass(STORAGE_FOLDER);
		setRestricted(1);
	}
}
