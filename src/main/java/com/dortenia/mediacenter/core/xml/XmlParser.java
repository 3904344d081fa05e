/*
 * Turns an XML document from a stream or a string into an XmlElement tree. Both public parse
 * methods feed one InputSource path, which builds a fresh DOM parser on each call. toXmlElement
 * then copies the root element and its subtree recursively. Every failure, a null stream included,
 * surfaces as ParserException.
 */
package com.dortenia.mediacenter.core.xml;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a document into an XmlElement tree. Keeps no state between calls, so one instance can
 * be shared.
 */
public class XmlParser {

	/**
	 * A null stream (e.g. a missing resource) is reported as a ParserException.
	 */
	public XmlElement parse(InputStream in) throws ParserException {
		if (in == null)
			throw new ParserException("no input stream");
		return parse(new InputSource(in));
	}

	public XmlElement parse(String xml) throws ParserException {
		return parse(new InputSource(new StringReader(xml)));
	}

	private XmlElement parse(InputSource source) throws ParserException {
		// A new factory per call means no parser objects are shared between concurrent calls.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// documents may come from remote devices: keep external entities out
		try {
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}
		try {
			// Namespace awareness stays at the factory default of off, so getNodeName returns the
			// prefixed name as written, such as "u:Play".
			return toXmlElement(f.newDocumentBuilder().parse(source).getDocumentElement());
		} catch (Exception e) {
			// Wrapping keeps the underlying parse or read exception as the cause.
			throw new ParserException(e);
		}
	}

	/**
	 * Names are kept as written, prefix included. The text nodes directly inside the element are
	 * joined and trimmed; comments and processing instructions are dropped.
	 */
	private static XmlElement toXmlElement(Element node) {
		XmlElement element = new XmlElement(node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			// Namespace declarations such as xmlns:u arrive as ordinary attributes and are kept as
			// such.
			element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				element.addChild(toXmlElement((Element) child));
			else if (child.getNodeType() == Node.TEXT_NODE
					|| child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		// Trimming drops indentation whitespace, so an element holding only child elements gets
		// ""; it also trims leading and trailing spaces of real values.
		element.setValue(text.toString().trim());
		return element;
	}
}
