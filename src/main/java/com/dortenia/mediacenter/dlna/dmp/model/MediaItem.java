/*
 * Media entry extending ContentItem with artist, album, date, duration, resolution, resource URL,
 * import URI and protocol info. MediaClassType classifies it from the object class. The content
 * format comes from the protocol info when that is set, and from the class default otherwise.
 * getFileName uses that format to pick an extension. toDidlItem copies all of this into a
 * FileItem.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ResourceParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.util.FileUtils;

/**
 * 媒体条目
 * 
 */
public class MediaItem extends ContentItem {

	private static final long serialVersionUID = 1L;

	/**
	 * 作者
	 */
	private String artist;

	/**
	 * 分辨率
	 */
	private String resolution;

	/**
	 * 专辑
	 */
	private String album;

	/**
	 * 日期
	 */
	private String date;

	/**
	 * 间隔 (时长)
	 */
	private String duration;

	/**
	 * 资源url
	 */
	private String resourceURL;

	/**
	 * 导入url
	 */
	private String importUri;

	/**
	 * 传输协议信息
	 */
	private String protocolInfo;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * Both the id and the parent id must be set, because each is unwrapped with getId() and a null
	 * one throws NullPointerException. Date and write status are copied only when non-null.
	 */
	public FileItem toDidlItem() {
		FileItem fileItem = new FileItem();
		fileItem.setId(getId().getId());
		fileItem.setParentId(getParentId().getId());
		fileItem.setTitle(getTitle());
		if (getDate() != null) {
			fileItem.setDate(getDate());
		}
		fileItem.setUpnpClass(getObjectClass());
		fileItem.setSize(getSize());
		if (getWriteStatus() != null) {
			fileItem.setWriteStatus(getWriteStatus().getValue());
		}
		fileItem.setFileName(getFileName());
		fileItem.setCreator(getCreator());
		// The resource gets the URL and protocol info. Duration and resolution are then set as
		// attributes of the res property, even when they are null.
		fileItem.setResource(getResourceURL(), getProtocolInfo(), null);
		fileItem.setPropertyAttribute("res", "duration", getDuration());
		fileItem.setPropertyAttribute("res", "resolution", getResolution());
		return fileItem;
	}

	public void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}

	/**
	 * The type is derived again from the object class on each call and is not cached; isImage,
	 * isAudio and isVideo each repeat the same lookup.
	 */
	public MediaClassType getMediaClassType() {
		return MediaClassType.fromObjectClass(getObjectClass());
	}

	public void setImportUri(String importUri) {
		this.importUri = importUri;
	}

	public String getDefaultMimeType() {
		return MediaClassType.getDefaultMimeFor(getObjectClass());
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public boolean isImage() {
		return MediaClassType.fromObjectClass(getObjectClass()) == MediaClassType.IMAGE;
	}

	public void setProtocolInfo(String protocolInfo) {
		this.protocolInfo = protocolInfo;
	}

	public boolean isAudio() {
		return MediaClassType.fromObjectClass(getObjectClass()) == MediaClassType.AUDIO;
	}

	public boolean isVideo() {
		return MediaClassType.fromObjectClass(getObjectClass()) == MediaClassType.VIDEO;
	}

	/**
	 * Non-empty protocol info wins, and ResourceParser extracts its MIME type. When it is null or
	 * empty, the MIME type defaults from the object class, as in getDefaultMimeType.
	 */
	public String getContentFormat() {
		if (StringUtils.isNotEmpty(protocolInfo)) {
			return new ResourceParser(protocolInfo).getMimeType();
		}
		return MediaClassType.getDefaultMimeFor(getObjectClass());
	}

	/**
	 * The title is kept when its extension is already registered. Otherwise the extension for the
	 * content format is appended. For example, the title "song" with a format that maps to "mp3"
	 * gives "song.mp3". If no extension is known for the format, the title is returned unchanged.
	 */
	public String getFileName() {
		MimeTypeRegistry registry = MimeTypeRegistry.getInstance();
		String fileName = getTitle();
		if (!registry.containsExtension(FileUtils.getFileExtension(fileName))) {
			String extension = registry.getExtensionForMime(getContentFormat());
			if (extension != null) {
				fileName += "." + extension;
			}
		}
		return fileName;
	}

	public String getResourceURL() {
		return resourceURL;
	}

	public String getImportUri() {
		return importUri;
	}

	public String getDuration() {
		return duration;
	}

	public String getResolution() {
		return resolution;
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

}
