/*
 * Keeps the shared folders in a Vector, so single calls lock on the list. The loops here either
 * take the same lock or work on a snapshot.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.file.directory.SharedDirectory;

import java.util.Vector;

/**
 * The shared folders of a content directory.
 */
public class DirectoryList extends Vector<FileContentObject> {

	private static final long serialVersionUID = 1L;

	public FileContentObject getDirectory(int index) {
		return get(index);
	}

	/**
	 * The folder with that path, or null.
	 */
	public synchronized FileContentObject findByPath(String path) {
		for (FileContentObject directory : this) {
			// Folders with a null path are skipped, and a null path argument never matches.
			if (directory.getPath() != null && directory.getPath().equals(path)) {
				return directory;
			}
		}
		return null;
	}

	/**
	 * Stops the folder scans that are running.
	 */
	public synchronized void cancelAll() {
		for (FileContentObject directory : this) {
			if (directory instanceof SharedDirectory) {
				((SharedDirectory) directory).cancel();
			}
		}
	}

	/**
	 * Refreshes every folder; stale ones are rescanned.
	 */
	public void updateAll() {
		// toArray takes a locked snapshot, so refresh runs without holding the list's lock, and
		// changes made meanwhile cannot break the loop.
		Object[] directories = toArray();
		for (Object directory : directories) {
			((FileContentObject) directory).refresh();
		}
	}
}
