/*
 * Converts between DIDL-Lite text and content objects in two separate directions. The string
 * constructor parses the document with DOM and maps each top-level item to a FileItem and each
 * container to a ContainerObject, copying attributes and converting element children recursively
 * into property elements. addObject queues objects that toString serializes inside a DIDL-Lite
 * root with its namespaces. The two lists never mix, so parsed objects do not appear in toString
 * output.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DIDL-Lite reader and writer. The objects read from a text (items become FileItems, containers
 * ContainerObjects) are got with getObject; toString() writes the objects added with addObject.
 */
public class DidlParser {

	public static final String DIDL_LITE = "DIDL-Lite";

	/**
	 * Filled only by the parsing constructor; empty after a failed parse.
	 */
	private List<ContentObject> objects = new ArrayList<ContentObject>();

	/**
	 * Objects queued by addObject, written by toString in insertion order.
	 */
	private List<ContentObject> added = new ArrayList<ContentObject>();

	public DidlParser() {
	}

	/**
	 * Reads the item and container elements of the document. Text that is not DIDL-Lite gives no
	 * objects.
	 */
	public DidlParser(String didl) {
		// Null or empty text gives no objects without calling the parser.
		if (didl == null || didl.length() == 0) {
			return;
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// the document comes from a remote device: keep external entities out
		try {
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}
		try {
			// Only direct children of the root element are examined, so items nested below a
			// container are not read as objects; they become property elements of it.
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(didl.getBytes("UTF-8")));
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				ContentObject object = null;
				if ("item".equals(node.getNodeName())) {
					object = new FileItem();
				} else if ("container".equals(node.getNodeName())) {
					object = new ContainerObject();
				}
				if (object != null) {
					copyAttributes(node, object);
					NodeList properties = node.getChildNodes();
					for (int j = 0; j < properties.getLength(); j++) {
						if (properties.item(j).getNodeType() == Node.ELEMENT_NODE) {
							// The argument is an XmlElement, so it becomes a property, not a node;
							// non-element nodes such as whitespace text are skipped.
							object.addChild(toElement(properties.item(j)));
						}
					}
					objects.add(object);
				}
			}
		} catch (Exception e) {
			// A failure anywhere drops partial results, so the list holds either every object or
			// none.
			objects.clear();
		}
	}

	private static void copyAttributes(Node node, XmlElement element) {
		NamedNodeMap attributes = node.getAttributes();
		// getAttributes is null for nodes that are not elements, which the loop condition covers.
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
	}

	private static XmlElement toElement(Node node) {
		XmlElement element = new XmlElement(node.getNodeName());
		copyAttributes(node, element);
		StringBuilder text = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				element.addChild(toElement(child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Text and CDATA pieces are joined, so content split by a comment stays whole; a
				// comment between "a" and "b" gives "ab".
				text.append(child.getNodeValue());
			}
		}
		// Trimmed once after joining, so surrounding line breaks and indentation are dropped; for
		// example "\n  Song\n" becomes "Song".
		element.setValue(text.toString().trim());
		return element;
	}

	public void addObject(ContentObject object) {
		added.add(object);
	}

	public int getObjectCount() {
		return objects.size();
	}

	public ContentObject getObject(int index) {
		return objects.get(index);
	}

	/**
	 * The DIDL-Lite document of the added objects, without an XML declaration.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
				.append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
				.append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"")
				.append(" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
		for (ContentObject object : added) {
			sb.append(object.toString());
		}
		sb.append("</DIDL-Lite>");
		return sb.toString();
	}
}
