package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.XmlParser;

/**
 * Static access to the helpers shared by the UPnP stack.
 */
public final class UpnpFactory {

	private static final XmlParser xmlParser = new XmlParser();

	/**
	 * The shared parser; XmlParser keeps no state, so concurrent use is safe.
	 */
	public static XmlParser getXmlParser() {
		return xmlParser;
	}

	/**
	 * A new parser on each call.
	 */
	public static XmlParser createXmlParser() {
		return new XmlParser();
	}
}
