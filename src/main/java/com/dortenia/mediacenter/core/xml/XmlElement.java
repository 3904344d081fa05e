/*
 * A small in-memory XML tree. Each element owns its children list and keeps a parent back-link,
 * which addChild and the remove methods keep in step. Lookups go by exact name, prefix included,
 * and return the first match in document order. The Node-named methods are aliases of the Child
 * ones. Serialization recurses through appendXml and escapes attribute values and text with
 * XmlEscaper.
 */
package com.dortenia.mediacenter.core.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable XML element: name, ordered attributes, text value, ordered children and a link to the
 * parent. Names keep their prefix ("dlna:X_DLNADOC"); namespaces are plain attributes. Also the
 * base class of the ContentDirectory object tree.
 */
public class XmlElement {

	private String name;

	/**
	 * Starts as "" so that an element without text serializes as empty; escape also turns a null
	 * set later into "".
	 */
	private String value = "";

	private AttributeList attributes = new AttributeList();

	private List<XmlElement> children = new ArrayList<XmlElement>();

	private XmlElement parent = null;

	public XmlElement() {
	}

	public XmlElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The element's own text, "" when it has none.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue(int value) {
		setValue(Integer.toString(value));
	}

	public void setText(String text) {
		setValue(text);
	}

	public XmlElement getParent() {
		return parent;
	}

	/**
	 * Only sets the link; it does not add this element to the parent's children, which is
	 * addChild's job.
	 */
	public void setParent(XmlElement parent) {
		this.parent = parent;
	}

	public int getChildCount() {
		return children.size();
	}

	public int getNodeCount() {
		return getChildCount();
	}

	public XmlElement getChild(int index) {
		return children.get(index);
	}

	public XmlElement getNode(int index) {
		return getChild(index);
	}

	/**
	 * First direct child with the given name, or null.
	 */
	public XmlElement getChild(String name) {
		for (XmlElement child : children) {
			if (name.equals(child.getName()))
				return child;
		}
		return null;
	}

	/**
	 * First element with the given name below this one, searched depth-first, or null.
	 */
	public XmlElement findNode(String name) {
		for (XmlElement child : children) {
			if (name.equals(child.getName()))
				return child;
			// Preorder search: a child's subtree is searched before its later siblings, so a deep
			// match under the first child wins over a direct match in the second.
			XmlElement found = child.findNode(name);
			if (found != null)
				return found;
		}
		return null;
	}

	public void addChild(XmlElement child) {
		// The child is not taken out of any earlier parent's list; only its parent link moves
		// here.
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Removes this very object (not an equal one); false if it is not a child.
	 */
	public boolean removeChild(XmlElement child) {
		for (int i = 0; i < children.size(); i++) {
			// Identity comparison, so an equals-overriding subclass cannot cause a different node
			// to be removed.
			if (children.get(i) == child) {
				children.remove(i);
				child.setParent(null);
				return true;
			}
		}
		return false;
	}

	public boolean removeNode(XmlElement child) {
		return removeChild(child);
	}

	/**
	 * Removes every direct child with the given name; false if there was none.
	 */
	public boolean removeChildByName(String name) {
		boolean removed = false;
		// Walking backwards keeps the indexes of the children not yet visited valid as matches are
		// removed.
		for (int i = children.size() - 1; i >= 0; i--) {
			XmlElement child = children.get(i);
			if (name.equals(child.getName())) {
				children.remove(i);
				child.setParent(null);
				removed = true;
			}
		}
		return removed;
	}

	public void removeAllChildren() {
		// Parent links are cleared first, so detached children no longer point here.
		for (XmlElement child : children)
			child.setParent(null);
		children.clear();
	}

	public void removeAllNodes() {
		removeAllChildren();
	}

	/**
	 * Text of the first child with the given name, or null when there is no such child.
	 */
	public String getChildValue(String name) {
		XmlElement child = getChild(name);
		return child == null ? null : child.getValue();
	}

	/**
	 * Sets the text of the first child with the given name, adding the child if missing.
	 */
	public void setChildValue(String name, String value) {
		XmlElement child = getChild(name);
		if (child == null) {
			child = new XmlElement(name);
			addChild(child);
		}
		child.setValue(value);
	}

	/**
	 * Null when the attribute is absent.
	 */
	public String getAttributeValue(String name) {
		int index = indexOfAttribute(name);
		return index < 0 ? null : attributes.get(index).getValue();
	}

	/**
	 * 0 when the attribute is absent or not a number.
	 */
	public int getAttributeIntegerValue(String name) {
		try {
			// A missing attribute passes null, which parseInt rejects with NumberFormatException,
			// so it ends in the same 0 branch.
			return Integer.parseInt(getAttributeValue(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Replaces the value in place if the attribute exists, else appends it.
	 */
	public void setAttribute(String name, String value) {
		// Replacing at the same index keeps the attribute order, so updating a value does not
		// change the serialized order.
		int index = indexOfAttribute(name);
		if (index < 0)
			attributes.add(new Attribute(name, value));
		else
			attributes.set(index, new Attribute(name, value));
	}

	public void setAttribute(String name, int value) {
		setAttribute(name, Integer.toString(value));
	}

	private int indexOfAttribute(String name) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).getName().equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * The element and its subtree as XML text, preceded by a declaration naming the encoding
	 * when withDeclaration is set. The text itself is not encoded here.
	 */
	public String toXmlString(String encoding, boolean withDeclaration) {
		StringBuilder sb = new StringBuilder();
		if (withDeclaration)
			sb.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\n");
		appendXml(sb);
		return sb.toString();
	}

	private void appendXml(StringBuilder sb) {
		// Always writes an open and close pair, never a self-closing tag; an empty element becomes
		// <x></x>.
		sb.append('<').append(name);
		for (Attribute attribute : attributes) {
			sb.append(' ').append(attribute.getName()).append("=\"")
					.append(XmlEscaper.escape(attribute.getValue())).append('"');
		}
		sb.append('>');
		// Text is written before any children, so mixed content comes out text-first.
		sb.append(XmlEscaper.escape(value));
		for (XmlElement child : children)
			child.appendXml(sb);
		sb.append("</").append(name).append('>');
	}

	/**
	 * The element and its subtree as XML text, without a declaration.
	 */
	@Override
	public String toString() {
		// No declaration is written, so the null encoding is never used.
		return toXmlString(null, false);
	}
}
