/*
 * Builds and unpacks the SOAP envelopes of UPnP control messages with static, stateless helpers.
 * createAction makes the prefixed action element. wrap puts any element under Envelope and Body
 * and serializes it with a utf-8 declaration. getBodyContent, with localName, goes back from a
 * parsed envelope to its first body element, whatever prefix the sender used.
 */
package com.dortenia.mediacenter.core.upnp.control;

import com.dortenia.mediacenter.core.upnp.Argument;
import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * The SOAP 1.1 envelope of UPnP control messages, for both the device and the control point.
 */
public final class SoapEnvelope {

	/**
	 * This header value matches the utf-8 declaration that wrap writes.
	 */
	public static final String CONTENT_TYPE = "text/xml; charset=\"utf-8\"";

	/**
	 * The action element "u:name" in the service type's namespace, with one child per argument.
	 */
	public static XmlElement createAction(String name, String serviceType, Iterable<Argument> arguments) {
		XmlElement action = new XmlElement("u:" + name);
		action.setAttribute("xmlns:u", serviceType);
		for (Argument argument : arguments) {
			XmlElement child = new XmlElement(argument.getName());
			// Values go in as raw text; escaping happens only when wrap serializes the tree.
			child.setValue(argument.getValue());
			action.addChild(child);
		}
		return action;
	}

	/**
	 * The whole message with content as the body.
	 */
	public static String wrap(XmlElement content) {
		XmlElement envelope = new XmlElement("s:Envelope");
		envelope.setAttribute("xmlns:s", "http://schemas.xmlsoap.org/soap/envelope/");
		envelope.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		XmlElement body = new XmlElement("s:Body");
		body.addChild(content);
		envelope.addChild(body);
		return envelope.toXmlString("utf-8", true);
	}

	/**
	 * The first element in the Body of an envelope, whatever its prefixes; null when there is none.
	 */
	public static XmlElement getBodyContent(XmlElement envelope) {
		for (int i = 0; i < envelope.getChildCount(); i++) {
			XmlElement body = envelope.getChild(i);
			// Matching on the local name accepts s:Body, SOAP-ENV:Body and an unprefixed Body
			// alike.
			if ("Body".equals(localName(body.getName())))
				return body.getChildCount() == 0 ? null : body.getChild(0);
		}
		return null;
	}

	/**
	 * The name without its namespace prefix.
	 */
	public static String localName(String name) {
		// indexOf returns -1 when there is no colon, so the whole name comes back; "s:Body" gives
		// "Body".
		return name.substring(name.indexOf(':') + 1);
	}
}
