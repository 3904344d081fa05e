/*
 * Holds one parser for the UPnP stack and builds the product string used both as the SERVER header
 * and as the User-Agent.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.constants.DlnaConstants;
import com.dortenia.mediacenter.core.constants.ServerInfo;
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
		// Callers that want a parser of their own get one not shared with getXmlParser.
		return new XmlParser();
	}

	/**
	 * "OS/version UPnP/1.0 DLNADOC/1.50 product/version", as the SERVER header of responses and
	 * SSDP messages.
	 */
	public static String getServerInfo() {
		// The OS tokens come from the os.name and os.version system properties on every call; the
		// rest come from constants.
		return System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0 "
				+ DlnaConstants.DLNA_DOC_VERSION + " " + ServerInfo.MODEL_NAME + "/" + ServerInfo.SPEC_VERSION;
	}

	/**
	 * The User-Agent of control requests; the same product tokens as getServerInfo.
	 */
	public static String getUserAgent() {
		return getServerInfo();
	}
}
