/*
 * Writes the state variables a set-media handler updates: the current URI and its meta data, the
 * track count, the storage medium and the transport state. Each setter passes one fixed name and
 * its value to putStringValue or putIntValue and returns that boolean. The setters don't depend on
 * each other, so a handler can call them in any order and must check each result on its own.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response setting the media related state variables.
 */
public class SetMediaResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public SetMediaResponse() {
		super();
	}

	/**
	 * Passes the request to the ActionResponse constructor; this class keeps no fields.
	 */
	public SetMediaResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * Sets value for variable of argument AVTransportURI.
	 * 
	 * @param value
	 *            Value to be set.
	 * @return <code>true</code> if operation succeeded.
	 */
	public boolean setAvTransportUri(String value) {
		// Writes the state table entry. False means no action is set or AVTransportURI is not in
		// the table, and nothing was stored.
		return this.putStringValue("AVTransportURI", value);
	}

	/**
	 * Sets value for variable of argument NumberOfTracks.
	 * 
	 * @param value
	 *            Value to be set.
	 * @return <code>true</code> if operation succeeded.
	 */
	public boolean setNumberOfTracks(int value) {
		// Stored through the integer setter, unlike the other variables here, which are strings.
		return this.putIntValue("NumberOfTracks", value);
	}

	/**
	 * Sets value for variable of argument AVTransportURIMetaData.
	 * 
	 * @param value
	 *            Value to be set.
	 * @return <code>true</code> if operation succeeded.
	 */
	public boolean setAvTransportUriMetaData(String value) {
		// The meta data is stored as the given string. This class neither parses nor escapes it.
		return this.putStringValue("AVTransportURIMetaData", value);
	}

	/**
	 * Sets value for variable of argument PlaybackStorageMedium.
	 * 
	 * @param value
	 *            Value to be set.
	 * @return <code>true</code> if operation succeeded.
	 */
	public boolean setPlaybackStorageMedium(String value) {
		// Any string is passed on. This class does not check it against a list of allowed media.
		return this.putStringValue("PlaybackStorageMedium", value);
	}

	public boolean setTransportStateValue(String value) {
		// Writes TransportState in the same state table, under the same false-on-missing rule.
		return this.putStringValue("TransportState", value);
	}
}
