/*
 * Holds one MIME type and turns a file into a restricted FileItem titled by its name, with an
 * upnp:class chosen from that type by MediaClassType and a res whose protocolInfo is "http-get:*:"
 * plus the type plus ":*", with the file length as size and no URI.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;

import java.io.File;

/**
 * A media file format, known by its MIME type, that makes items of its files.
 */
public class Format {

	private String mimeType;

	public Format(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * An item for the file, titled by its name, with the class and protocolInfo of this format.
	 */
	public FileItem createObject(File file) {
		FileItem item = new FileItem();
		item.setFile(file);
		item.setTitle(file.getName());
		item.setUpnpClass(MediaClassType.getDefaultObjectClassFor(mimeType));
		item.setRestricted(1);
		item.setResource(null, "http-get:*:" + mimeType + ":*", null);
		item.setSize(file.length());
		return item;
	}
}
