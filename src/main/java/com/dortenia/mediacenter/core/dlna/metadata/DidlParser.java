/*
 * Turns DIDL-Lite XML from a browse response into a ContentItemList of containers and media items.
 * parseBrowseResult passes the message body to parseDidlLite, which builds a DOM and converts each
 * "container" element with parseContainer and each "item" element with parseItem. An item whose
 * upnp:class is not a known class is kept only if its first res carries protocolInfo; it then gets
 * a default class derived from that resource's MIME type. Numeric fields that cannot be parsed
 * become -1, and flags are true only for "1".
 */
package com.dortenia.mediacenter.core.dlna.metadata;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.enumeration.WriteStatus;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ResourceParser;
import com.dortenia.mediacenter.core.upnp.UpnpMessage;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DidlParser {

	public static final String ATTR_ID = "id";

	public static final String ATTR_PARENT_ID = "parentID";

	public static final String ATTR_CHILD_COUNT = "childCount";

	public static final String ATTR_RESTRICTED = "restricted";

	public static final String DC_TITLE = "dc:title";

	public static final String DC_DATE = "dc:date";

	public static final String DC_CREATOR = "dc:creator";

	public static final String UPNP_CLASS = "upnp:class";

	public static final String UPNP_SEARCH_CLASS = "upnp:searchClass";

	public static final String UPNP_CREATE_CLASS = "upnp:createClass";

	public static final String UPNP_STORAGE_USED = "upnp:storageUsed";

	public static final String UPNP_WRITE_STATUS = "upnp:writeStatus";

	public static final String UPNP_ARTIST = "upnp:artist";

	public static final String UPNP_ALBUM = "upnp:album";

	public static final String RES = "res";

	public static final String PROTOCOL_INFO = "protocolInfo";

	public static final String SIZE = "size";

	public static final String DURATION = "duration";

	public static final String RESOLUTION = "resolution";

	/**
	 * Reads the id, parentID, childCount and restricted attributes, then the text of each known
	 * child element; each upnp:searchClass or upnp:createClass element adds another entry rather
	 * than replacing the last.
	 */
	private static ContainerItem parseContainer(Node node) {
		ContainerItem container = new ContainerItem();
		NamedNodeMap attrMap = node.getAttributes();
		if (attrMap != null) {
			int numAttr = attrMap.getLength();
			for (int i = 0; i < numAttr; i++) {
				Node attr = attrMap.item(i);
				String attrName = attr.getNodeName();
				String attrValue = attr.getNodeValue();

				if (ATTR_ID.equals(attrName))
					container.setId(new ObjectIdentity(attrValue));
				else if (ATTR_PARENT_ID.equals(attrName))
					container.setParentId(new ObjectIdentity(attrValue));
				else if (ATTR_CHILD_COUNT.equals(attrName)) {
					// A missing or non-numeric count such as "12a" is stored as -1.
					container.setChildCount(parseIntSafe(attrValue));
				} else if (ATTR_RESTRICTED.equals(attrName)) {
					container.setRestricted(parseBooleanFlag(attrValue));
				}
			}
		}

		NodeList children = node.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Whitespace text nodes between elements have no first child and are skipped, as are
			// elements with an empty body; only the first child's value is read.
			Node value = child.getFirstChild();
			if (value != null) {
				String name = child.getNodeName();
				String content = value.getNodeValue();
				if (DC_TITLE.equals(name))
					container.setTitle(content);
				else if (DC_CREATOR.equals(name))
					container.setCreator(content);
				else if (UPNP_CLASS.equals(name))
					container.setObjectClass(content);
				else if (UPNP_SEARCH_CLASS.equals(name)) {
					container.addSearchClass(content);
				} else if (UPNP_CREATE_CLASS.equals(name)) {
					container.addCreateClass(content);
				} else if (UPNP_STORAGE_USED.equals(name)) {
					// An unparsable upnp:storageUsed value is stored as a size of -1.
					container.setSize(parseLongSafe(content));
				} else if (UPNP_WRITE_STATUS.equals(name)) {
					container.setWriteStatus(WriteStatus.fromValue(content));
				}

			}
		}
		return container;
	}

	public static ContentItemList parseBrowseResult(UpnpMessage msg) {
		return parseDidlLite(msg.getBody());
	}

	/**
	 * When the string is empty, no parsing happens and an empty list is returned.
	 */
	public static ContentItemList parseDidlLite(String xmlString) {
		ContentItemList contents = new ContentItemList();
		if (StringUtils.isNotEmpty(xmlString)) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// the document comes from a remote device: keep external entities out
			try {
				f.setFeature("http://xml.org/sax/features/external-general-entities", false);
				f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support these features
			}
			try {
				// The string is encoded to UTF-8 bytes before it is given to the DOM parser.
				Document doc = f.newDocumentBuilder().parse(
						new ByteArrayInputStream(xmlString.getBytes("UTF-8")));
				// getElementsByTagName searches every depth, and all containers are added before
				// any item, so the list holds containers first and then items, whatever their
				// order in the document.
				NodeList containers = doc.getElementsByTagName("container");
				for (int i = 0; i < containers.getLength(); ++i)
					contents.add(parseContainer(containers.item(i)));
				NodeList items = doc.getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); ++i) {
					MediaItem item = parseItem(items.item(i));
					// Example: an item with a recognised class is added as is; an unknown class
					// with protocolInfo gets the default class for the MIME type that
					// ResourceParser takes from it; an unknown class without protocolInfo is
					// dropped.
					if (MediaClassType.isKnownObjectClass(item.getObjectClass()))
						contents.add(item);
					else if (StringUtils.isNotEmpty(item.getProtocolInfo())) {
						item.setObjectClass(MediaClassType
								.getDefaultObjectClassFor(new ResourceParser(
										item.getProtocolInfo()).getMimeType()));
						contents.add(item);
					}
				}
			} catch (Exception e) {
				// On any parse error the trace is printed and the list is still returned, holding
				// whatever was added before the failure.
				e.printStackTrace();
			}
		}
		return contents;
	}

	/**
	 * Returns null when the node has no attribute map or no attribute with that name.
	 */
	public static String getAttributeValue(Node node, String name) {
		String value = null;
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			Node attr = attrs.getNamedItem(name);
			if (attr != null)
				value = attr.getNodeValue();
		}
		return value;
	}

	/**
	 * Returns -1 for null or any string Integer.parseInt rejects, such as "" or "3.5".
	 */
	private static int parseIntSafe(String value) {
		if (value != null)
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				// do nothing
			}
		return -1;
	}

	/**
	 * Works like parseContainer, but also reads dc:date, upnp:artist and upnp:album, and takes the
	 * resource URL and details from a res element.
	 */
	private static MediaItem parseItem(Node node) {
		MediaItem item = new MediaItem();
		NamedNodeMap attrMap = node.getAttributes();
		if (attrMap != null) {
			int numAttr = attrMap.getLength();
			for (int i = 0; i < numAttr; i++) {
				Node attr = attrMap.item(i);
				String attrName = attr.getNodeName();
				String attrValue = attr.getNodeValue();

				if (ATTR_ID.equals(attrName))
					item.setId(new ObjectIdentity(attrValue));
				else if (ATTR_PARENT_ID.equals(attrName))
					item.setParentId(new ObjectIdentity(attrValue));
				else if (ATTR_RESTRICTED.equals(attrName)) {
					item.setRestricted(parseBooleanFlag(attrValue));
				}
			}
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Because this test comes before the res check, a first res with an empty body is
			// skipped, and a later res with text becomes the resource instead.
			Node value = child.getFirstChild();
			if (value != null) {
				String name = child.getNodeName();
				String content = value.getNodeValue();
				if (DC_TITLE.equals(name))
					item.setTitle(content);
				else if (DC_DATE.equals(name))
					item.setDate(content);
				else if (DC_CREATOR.equals(name))
					item.setCreator(content);
				else if (UPNP_CLASS.equals(name))
					item.setObjectClass(content);
				else if (UPNP_ARTIST.equals(name))
					item.setArtist(content);
				else if (UPNP_ALBUM.equals(name))
					item.setAlbum(content);
				else if (RES.equals(name) && (item.getResourceURL() == null)) {
					// note that for now we are only taking the first available
					// res within the xml and ignoring the rest
					item.setResourceURL(content);
					// Attributes are read only from the res element whose text became the URL, so
					// protocolInfo, size, duration and resolution all describe the same resource.
					NamedNodeMap resAttrMap = child.getAttributes();
					if (resAttrMap != null) {
						int numAttr = resAttrMap.getLength();
						for (int j = 0; j < numAttr; j++) {
							Node attr = resAttrMap.item(j);
							String attrName = attr.getNodeName();
							String attrValue = attr.getNodeValue();
							// A size that cannot be parsed is stored as -1, the same as an absent
							// one would be in parseLongSafe.
							if (PROTOCOL_INFO.equals(attrName))
								item.setProtocolInfo(attrValue);
							else if (SIZE.equals(attrName))
								item.setSize(parseLongSafe(attrValue));
							else if (DURATION.equals(attrName))
								item.setDuration(attrValue);
							else if (RESOLUTION.equals(attrName))
								item.setResolution(attrValue);
						}
					}
				}
			}
		}
		return item;
	}

	/**
	 * Returns -1L for null or non-numeric text; for example, "1.5e3" yields -1.
	 */
	private static long parseLongSafe(String value) {
		if (value != null) {
			try {
				return Long.parseLong(value);
			} catch (Exception e) {
				// do nothing
			}
		}
		return -1L;
	}

	private static boolean parseBooleanFlag(String value) {
		// Only the exact string "1" gives true; "0", "true" and null give false.
		return "1".equals(value);
	}

}
