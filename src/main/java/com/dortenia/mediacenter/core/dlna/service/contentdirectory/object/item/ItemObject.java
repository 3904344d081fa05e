/*
 * An item element whose single res property carries the URI as its text and protocolInfo, size and
 * other attributes on the element; subclasses supply the content stream, length and MIME type.
 * Size and protocolInfo are read back through the attribute lookup, and the resource path joins
 * the id with a URL-encoded file name.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A DIDL-Lite item with one res element; the content behind it comes from the subclass.
 */
public abstract class ItemObject extends ContentObject {

	public static final String RES = "res";

	public static final String PROTOCOL_INFO = "protocolInfo";

	public static final String SIZE = "size";

	/**
	 * Optional name for the resource path; while null, the title is used.
	 */
	private String fileName;

	public ItemObject() {
		super("item");
	}

	@Override
	public boolean isItem() {
		return true;
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	public abstract long getContentLength();

	public abstract String getMimeType();

	public abstract InputStream getContentInputStream();

	/**
	 * The protocolInfo of the res element, null when there is none.
	 */
	public String getProtocolInfo() {
		return getChildAttribute(RES, PROTOCOL_INFO);
	}

	/**
	 * Sets the res element to the uri with its protocolInfo and further attributes (may be null).
	 */
	public void setResource(String uri, String protocolInfo, AttributeList attributes) {
		setPropertyValue(RES, uri);
		setPropertyAttribute(RES, PROTOCOL_INFO, protocolInfo);
		if (attributes != null) {
			// setPropertyAttribute above adds the res element when it is missing, so this lookup
			// finds it.
			XmlElement res = getChild(RES);
			for (Attribute attribute : attributes) {
				res.setAttribute(attribute.getName(), attribute.getValue());
			}
		}
	}

	public void setSize(long size) {
		setPropertyAttribute(RES, SIZE, Long.toString(size));
	}

	/**
	 * The res size, 0 when it is missing or not a number.
	 */
	public long getFileSize() {
		try {
			// A missing size makes parseLong receive null, which throws NumberFormatException and
			// so also yields 0.
			return Long.parseLong(getChildAttribute(RES, SIZE));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setDate(String date) {
		setPropertyValue("dc:date", date);
	}

	/**
	 * @param date seconds since 1970, as MediaStore's DATE_MODIFIED; written as yyyy-MM-dd
	 */
	public void setDate(long date) {
		// Seconds are scaled to milliseconds for Date, and the default time zone decides the day
		// written.
		setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(date * 1000)));
	}

	public void setCreator(String creator) {
		setPropertyValue("dc:creator", creator);
	}

	public void setWriteStatus(String writeStatus) {
		setPropertyValue("upnp:writeStatus", writeStatus);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The name set with setFileName, else the title.
	 */
	public String getFileName() {
		return fileName != null ? fileName : getTitle();
	}

	/**
	 * "&lt;id&gt;/&lt;file name&gt;", the path a control point serves the item under; the id comes first.
	 */
	public String getResourcePath() {
		String name = getFileName();
		if (name == null) {
			// Without a name the path is just the id.
			return getId();
		}
		try {
			// URLEncoder writes spaces as "+", which become "%20" for a path; id "a1" with "My
			// Song.mp3" gives "a1/My%20Song.mp3".
			return getId() + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			return getId();
		}
	}
}
