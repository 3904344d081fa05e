/*
 * Builds a ContentDirectory CreateObject request whose Elements argument holds the text DidlParser
 * produces for one content object. The add methods build a file item from a MediaItem or a local
 * File, or a storage-folder container from a title. Each one reads ContainerID as the new object's
 * parent, so setContainerId must be called first, and each add call replaces Elements, so a
 * request carries one object.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.io.File;

public class CreateObjectRequest extends ActionRequest {

	public CreateObjectRequest(Device device) {
		super(device, "CreateObject");
	}

	public CreateObjectRequest(ActionMessage msg) {
		super(msg);
	}

	public CreateObjectRequest(String destAddr) {
		super(destAddr, "CreateObject");
	}

	@Override
	protected ActionResponse createResponse() {
		return new CreateObjectResponse();
	}
	
	/**
	 * Takes the text after the last dot as the extension and maps it through MimeTypeRegistry, so
	 * "clip.mp4" looks up "mp4". A name with no dot, a name whose only dot is at index 0 such as
	 * ".hidden", or an unknown extension gives null.
	 */
	public static String getMimeType(File file) {
		String filename = file.getName();
		int lastDotIndex = filename.lastIndexOf("."); 
		if (lastDotIndex > 0) {
			String mime = filename.substring(lastDotIndex + 1);
			if (MimeTypeRegistry.getInstance().containsExtension(mime)) {
				return MimeTypeRegistry.getInstance().getMimeForExtension(mime);
			}
		}
		
		return null;
	}
	
	public void addMediaItem(MediaItem mediaItem) {
		ContentObject item = new FileItem();
		item.setParentId(getContainerId());
		String title = mediaItem.getTitle();
		// The extension is stripped from the title only when the registry knows it, so "Song.mp3"
		// becomes "Song", but "v1.2" keeps its full name unless "2" is registered.
		int lastDotIndex = title.lastIndexOf(".");
		if (lastDotIndex > 0) {
			String mime = title.substring(lastDotIndex + 1);
			if (MimeTypeRegistry.getInstance().containsExtension(mime)) {
				title = title.substring(0, lastDotIndex);
			}
		}
		
		item.setTitle(title);
		item.setUpnpClass(mediaItem.getObjectClass());
		// Protocol info, class and size come from the MediaItem itself; here the extension only
		// decides the title.
		item.setPropertyAttribute("res", "protocolInfo",
				mediaItem.getProtocolInfo());
		item.setPropertyAttribute("res", "size", "" + mediaItem.getSize());
		item.setRestricted(0);
		
		DidlParser didlParser = new DidlParser();
		didlParser.addObject(item);
		setStringArgument("Elements", didlParser.toString());
	}
	
	public void addFile(File file) {
		ContentObject fileItem = new FileItem();
		fileItem.setParentId(getContainerId());
		String filename = file.getName();
		int lastDotIndex = filename.lastIndexOf("."); 
		// Both stay null when the extension is missing or unknown, and are then passed to the item
		// as null.
		String objectClass = null;
		String protocolInfo = null;
		if (lastDotIndex > 0) {
			String mime = filename.substring(lastDotIndex + 1);
			if (MimeTypeRegistry.getInstance().containsExtension(mime)) {
				mime = MimeTypeRegistry.getInstance().getMimeForExtension(mime);
				filename = filename.substring(0, lastDotIndex);
				objectClass = MediaClassType.getDefaultObjectClassFor(mime);
				// If the registry maps the extension to, say, audio/mpeg, this gives
				// "http-get:*:audio/mpeg:*".
				protocolInfo = "http-get:*:" + mime + ":*"; 
			}
		}
		
		fileItem.setTitle(filename);
		fileItem.setUpnpClass(objectClass);
		fileItem.setPropertyAttribute("res", "protocolInfo", protocolInfo);
		// File.length() returns 0 for a file that does not exist, so the size is then "0".
		fileItem.setPropertyAttribute("res", "size", "" + file.length());
		fileItem.setRestricted(0);
		
		DidlParser didlParser = new DidlParser();
		didlParser.addObject(fileItem);
		setStringArgument("Elements", didlParser.toString());
	}
	
	public void setContainerId(String containerId) {
		setStringArgument("ContainerID", containerId);
	}
	
	public void addContainer(String title) {
		ContentObject item = new ContainerObject();
		item.setParentId(getContainerId());
		item.setTitle(title);
		// Containers always get the storageFolder class, and this method sets no res properties on
		// them.
		item.setUpnpClass("object.container.storageFolder");
		item.setRestricted(0);
		
		DidlParser didlParser = new DidlParser();
		didlParser.addObject(item);
		setStringArgument("Elements", didlParser.toString());
	}
	
	/**
	 * Replaces whatever an add method wrote, so callers can pass ready-made element text.
	 */
	public void setElements(String elements) {
		setStringArgument("Elements", elements);
	}
	
	public String getContainerId() {
		return getStringArgument("ContainerID");
	}
	
	public String getElements() {
		return getStringArgument("Elements");
	}

}
