package com.dortenia.mediacenter.core.dlna.metadata;

import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;
import com.dortenia.mediacenter.core.xml.XmlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Two-way lookup between file extensions and MIME types, filled from the bundled XML resource on
 * first use.
 */
public class MimeTypeRegistry {

	// Constants
	public static final String MIME_CONFIG_PATH = "/com/dortenia/mediacenter/core/config/mediaMime.xml";
	// Members

	private static MimeTypeRegistry instance = null;

	private HashMap extensionToMime = new HashMap();

	private HashMap mimeToExtension = new HashMap();

	private MimeTypeRegistry() {

	}

	/**
	 * Each child of the root is a category. Each of its children gives an extension in its "name"
	 * attribute and a MIME type as its text. After the first successful load, the same object is
	 * returned; callers wait while it loads.
	 */
	public static synchronized MimeTypeRegistry getInstance() {
		if (instance == null) {
			instance = new MimeTypeRegistry();
			XmlElement root = null;
			InputStream configFileInputStream = MimeTypeRegistry.class
					.getResourceAsStream(MIME_CONFIG_PATH);

			XmlParser parser = UpnpFactory.createXmlParser();
			try {
				root = parser.parse(configFileInputStream);
			} catch (ParserException e) {
				e.printStackTrace();
			}

			// an unreadable or empty configuration yields null and is not kept
			if (root == null || root.getChildCount() <= 0)
				return instance = null;

			int categorySize = root.getChildCount();
			for (int i = 0; i < categorySize; i++) {
				XmlElement typeRoot = root.getChild(i);
				int typeCount = typeRoot.getChildCount();
				for (int j = 0; j < typeCount; j++){
					XmlElement mapping = typeRoot.getChild(j);
					instance.addMapping(mapping.getAttributeValue("name"), mapping
							.getValue());
				}
			}
		}
		return instance;
	}

	/**
	 * Extension of the last path segment: "/media/a.b.mp3?x=1" gives "mp3". The result is "" for
	 * null or empty input, for a name with no dot, or for characters other than letters, digits
	 * and "_.-()%".
	 */
	public static String getFileExtension(String uri) {
		String extension = "";

		if (uri != null && uri.length() > 0) {
			// crop request string
			int crop = uri.lastIndexOf('?');
			// A '?' at index 0 is not cropped, and the pattern check below then rejects the name.
			if (crop > 0)
				uri = uri.substring(0, crop);

			// crop path (should be filename now)
			crop = uri.lastIndexOf('/');
			if (crop >= 0)
				uri = uri.substring(crop + 1);

			// Make sure the extension has no invalid characters
			if (uri.length() > 0 && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", uri)) {
				crop = uri.lastIndexOf('.');
				if (crop >= 0)
					extension = uri.substring(crop + 1);
			}
		}
		return extension;
	}

	/**
	 * In each direction the first mapping wins. Several extensions can map to one MIME type, while
	 * the reverse map keeps the first extension listed.
	 */
	private void addMapping(String ext, String mime) {
		if (!extensionToMime.containsKey(ext))
			extensionToMime.put(ext, mime);
		if (!mimeToExtension.containsKey(mime))
			mimeToExtension.put(mime, ext);
	}

	/**
	 * Returns the registry's own map, so changes made through it affect later lookups.
	 */
	public static HashMap getExtensionToMimeMap() {
		return getInstance().extensionToMime;
	}

	public boolean containsExtension(String ext) {
		boolean result = false;
		if ((ext != null) && (ext.length() > 0)) {
			ext = ext.toLowerCase();
			result = extensionToMime.containsKey(ext);
		}
		return result;
	}

	public String getExtensionForMime(String mime) {
		String extension = null;
		if ((mime != null) && (mime.length() > 0)) {
			mime = mime.toLowerCase();
			extension = (String) mimeToExtension.get(mime);
		}
		return extension;
	}

	public boolean containsMime(String mime) {
		boolean result = false;
		if ((mime != null) && (mime.length() > 0)) {
			mime = mime.toLowerCase();
			result = mimeToExtension.containsKey(mime);
		}
		return result;
	}

	public String getMimeForExtension(String ext) {
		String mime = null;
		if ((ext != null) && (ext.length() > 0)) {
			ext = ext.toLowerCase();
			mime = (String) extensionToMime.get(ext);
		}
		return mime;
	}
}
