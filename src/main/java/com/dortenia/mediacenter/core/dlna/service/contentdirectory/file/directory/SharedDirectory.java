/*
 * Models a shared file-system folder as a restricted DIDL container whose children are rebuilt by
 * a recursive scan. refresh checks whether the folder's lastModified differs from the time
 * recorded at the last complete scan, lets the superclass refresh, then rescans when it did. scan
 * clears the children and walks the tree in sorted order, adding a FolderContainer for each sub
 * folder and a FileItem for each file whose Format the ContentDirectory recognizes. Ids come from
 * resolveObjectId on each absolute path, and cancel can stop the walk from another thread through
 * a volatile flag.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.file.directory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.FileContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.local.folder.FolderContainer;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.Format;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;

import java.io.File;
import java.util.Arrays;

/**
 * A shared folder of the file system. Its children are the media files and sub folders found by
 * the last scan; a refresh rescans it when the folder has changed since.
 */
public class SharedDirectory extends FileContentObject {

	/**
	 * Returned by buildDisplayName; kept apart from the title property, which the constructor sets
	 * to the same text.
	 */
	private final String name;

	/**
	 * Modification time of the folder at the last complete scan, 0 before.
	 */
	private long scannedModified = 0;

	/**
	 * Volatile so a cancel from another thread reaches the scan loop; cancel is not synchronized,
	 * so it can act while refresh holds the lock.
	 */
	private volatile boolean cancelled = false;

	public SharedDirectory(String title, String path) {
		super(path);
		name = title;
		setTitle(title);
		setUpnpClass(STORAGE_FOLDER);
		setRestricted(1);
	}

	/**
	 * @return true when the folder changed since the last complete scan
	 */
	@Override
	public boolean isStale() {
		return new File(path).lastModified() != scannedModified;
	}

	@Override
	public String buildDisplayName() {
		return name;
	}

	/**
	 * Renames and rescans the folder when it is stale.
	 */
	@Override
	synchronized public void refresh() {
		// Taken before super.refresh, so the rescan decision rests on the folder state found on
		// entry.
		boolean stale = isStale();
		super.refresh();
		if (stale) {
			scan();
		}
	}

	/**
	 * Stops a running scan; the folder then stays stale.
	 */
	public void cancel() {
		cancelled = true;
	}

	private void scan() {
		cancelled = false;
		File folder = new File(path);
		// Read before the walk, so a change made while scanning differs from the recorded time and
		// leaves the folder stale for the next refresh.
		long modified = folder.lastModified();
		removeAllChildren();
		scanFolder(this, folder);
		// A cancelled scan records 0, so isStale keeps returning true for a folder whose
		// lastModified is not 0 and the next refresh rescans it.
		scannedModified = cancelled ? 0 : modified;
	}

	private void scanFolder(ContentObject container, File folder) {
		File[] files = folder.listFiles();
		// listFiles gives null when the path is not a readable folder; the container then stays
		// empty.
		if (files == null) {
			return;
		}
		// Sorting by path gives the same child order on every scan.
		Arrays.sort(files);
		ContentDirectory directory = getContentDirectory();
		for (File file : files) {
			// Checked per entry, so after a cancel the children found so far stay in place.
			if (cancelled) {
				return;
			}
			String filePath = file.getAbsolutePath();
			if (file.isDirectory()) {
				FolderContainer sub = new FolderContainer(directory, file.getName());
				sub.setPath(filePath);
				sub.setId(directory.resolveObjectId(filePath));
				sub.setParentId(container.getId());
				container.addChild(sub);
				// The sub folder is added to its parent before its own contents are scanned into
				// it.
				scanFolder(sub, file);
			} else {
				Format format = directory.getFormat(file);
				// Files of no known format are skipped and get no item.
				if (format != null) {
					FileItem item = format.createObject(file);
					item.setContentDirectory(directory);
					item.setId(directory.resolveObjectId(filePath));
					item.setParentId(container.getId());
					container.addChild(item);
				}
			}
		}
	}
}
