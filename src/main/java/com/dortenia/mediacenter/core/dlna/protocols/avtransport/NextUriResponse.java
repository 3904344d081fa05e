/*
 * Writes the next medium's URI and meta data into the inherited state table through
 * putStringValue. The two setters are independent, so a caller may set one without the other and
 * should check each boolean.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response setting the next AVTransport URI and its meta data.
 */
public class NextUriResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public NextUriResponse() {
		super();
	}

	/**
	 * Passes the request to the ActionResponse constructor and adds no state of its own.
	 */
	public NextUriResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * Sets the NextAVTransportURI state variable.
	 * 
	 * @param value
	 *            URI of the next medium.
	 * @return <code>true</code> if set uri succeeded
	 */
	public boolean setNextAVTransportUri(String value) {
		// Returns false when no action is set or the state table lacks NextAVTransportURI, and the
		// value is then not stored.
		return this.putStringValue("NextAVTransportURI", value);
	}

	/**
	 * Sets the NextAVTransportURIMetaData state variable.
	 * 
	 * @param value
	 *            Meta data of the next medium.
	 * @return <code>true</code> if set uri meta data succeeded
	 */
	public boolean setNextAVTransportUriMetaData(String value) {
		// Same failure rule as above, for NextAVTransportURIMetaData.
		return this.putStringValue("NextAVTransportURIMetaData", value);
	}
}
