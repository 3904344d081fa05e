/*
 * Stores DIDL attributes on the XmlElement itself and properties as its XML child elements, while
 * the content tree lives in a separate list guarded by its own lock. The overridden child count,
 * index, remove and clear act on that list, not on the properties. addChild links a node both by
 * XmlElement parent and by parentID, and lookups walk the list by id, one level in findChild or
 * depth-first in findNodeById. Property getters and setters go through the inherited XmlElement
 * child-value methods by element name.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A DIDL-Lite object: an "item" or "container" element whose attributes are id, parentID and
 * restricted and whose XML children are its properties (dc:title, upnp:class, res, ...). The
 * objects below it in the content tree are kept apart from the properties, so child and node
 * members count and index those objects, while toString() gives the object's own DIDL element.
 */
public abstract class ContentObject extends XmlElement {

	public static final String ID = "id";

	public static final String PARENT_ID = "parentID";

	public static final String RESTRICTED = "restricted";

	public static final String TITLE = "dc:title";

	public static final String UPNP_CLASS = "upnp:class";

	/**
	 * Content-tree children, kept apart from property elements; every access in this class locks
	 * this list so scans and lookups on other threads see it whole.
	 */
	private List<ContentObject> nodes = new ArrayList<ContentObject>();

	private ContentDirectory contentDirectory;

	/**
	 * @param elementName "item" or "container"
	 */
	protected ContentObject(String elementName) {
		super(elementName);
	}

	public abstract boolean isItem();

	public abstract boolean isContainer();

	public String getId() {
		return getAttributeValue(ID);
	}

	public void setId(String id) {
		setAttribute(ID, id);
	}

	public String getParentId() {
		return getAttributeValue(PARENT_ID);
	}

	public void setParentId(String parentId) {
		setAttribute(PARENT_ID, parentId);
	}

	public void setRestricted(int restricted) {
		setAttribute(RESTRICTED, restricted);
	}

	/**
	 * 0 for an object that may be changed; the restricted flag otherwise.
	 */
	public int getRestricted() {
		return getAttributeIntegerValue(RESTRICTED);
	}

	public String getTitle() {
		return getPropertyValue(TITLE);
	}

	public void setTitle(String title) {
		setPropertyValue(TITLE, title);
	}

	public String getUpnpClass() {
		return getPropertyValue(UPNP_CLASS);
	}

	public void setUpnpClass(String upnpClass) {
		setPropertyValue(UPNP_CLASS, upnpClass);
	}

	/**
	 * Text of the property element, null when there is none.
	 */
	public String getPropertyValue(String name) {
		return getChildValue(name);
	}

	public void setPropertyValue(String name, String value) {
		setChildValue(name, value);
	}

	/**
	 * Sets an attribute of the property element, adding the element if missing; for example
	 * ("res", "protocolInfo", "http-get:*:audio/mpeg:*").
	 */
	public void setPropertyAttribute(String name, String attribute, String value) {
		// The lookup by name is the inherited one, unlike the overridden index lookup, so it finds
		// a property element, never a node.
		XmlElement property = getChild(name);
		if (property == null) {
			property = new XmlElement(name);
			// The argument is a plain XmlElement, so the inherited addChild is chosen over the
			// ContentObject overload and the element becomes a property.
			addChild(property);
		}
		property.setAttribute(attribute, value);
	}

	/**
	 * An attribute of the property element, null when either is missing.
	 */
	public String getChildAttribute(String name, String attribute) {
		XmlElement property = getChild(name);
		return property == null ? null : property.getAttributeValue(attribute);
	}

	public ContentDirectory getContentDirectory() {
		return contentDirectory;
	}

	public void setContentDirectory(ContentDirectory contentDirectory) {
		this.contentDirectory = contentDirectory;
	}

	/**
	 * Appends an object below this one and makes this its parent, also by parentID when this has
	 * an id.
	 */
	public void addChild(ContentObject child) {
		synchronized (nodes) {
			nodes.add(child);
		}
		// The parentID is set only when this object already has an id, so a child added before
		// setId keeps whatever parentID it had.
		child.setParent(this);
		if (getId() != null) {
			child.setParentId(getId());
		}
	}

	/**
	 * Removes an object below this one, else a property element.
	 */
	@Override
	public boolean removeChild(XmlElement child) {
		synchronized (nodes) {
			// A node is tried first; anything not in the node list falls through to the XmlElement
			// removal of a property element.
			if (nodes.remove(child)) {
				child.setParent(null);
				return true;
			}
		}
		return super.removeChild(child);
	}

	@Override
	public int getChildCount() {
		synchronized (nodes) {
			return nodes.size();
		}
	}

	@Override
	public ContentObject getChild(int index) {
		synchronized (nodes) {
			return nodes.get(index);
		}
	}

	@Override
	public void removeAllChildren() {
		synchronized (nodes) {
			// Parent links are cleared before the list is emptied, so removed nodes no longer
			// point back here.
			for (ContentObject node : nodes) {
				node.setParent(null);
			}
			nodes.clear();
		}
	}

	/**
	 * The object directly below this one with that id, or null.
	 */
	public ContentObject findChild(String id) {
		if (id == null) {
			return null;
		}
		synchronized (nodes) {
			for (ContentObject node : nodes) {
				// Calling equals on the argument skips nodes whose id is null.
				if (id.equals(node.getId())) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * This object or the first one below it, depth-first, with that id, or null.
	 */
	public ContentObject findNodeById(String id) {
		if (id == null) {
			return null;
		}
		if (id.equals(getId())) {
			return this;
		}
		synchronized (nodes) {
			// Each child locks its own list while this one stays locked, so locks are taken parent
			// before child along the search path.
			for (ContentObject node : nodes) {
				ContentObject found = node.findNodeById(id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
