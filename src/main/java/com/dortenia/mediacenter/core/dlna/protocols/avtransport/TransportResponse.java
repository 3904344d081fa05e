/*
 * Serves AVTransport handlers in two ways. It reads and writes transport and seek variables in the
 * inherited state table through getStateValue and putStringValue, and it records UPnP faults
 * through setError with fixed codes and texts. Every fail method returns false, so a handler can
 * report a fault and end in one statement. The URI and transport state setters write the same
 * names as those in SetMediaResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response giving access to the transport state variables and reporting
 * AVTransport errors.
 */
public class TransportResponse extends ActionResponse {

	/**
	 * Empty constructor.
	 */
	public TransportResponse() {
		super();
	}

	/**
	 * Passes the request to the ActionResponse constructor and adds no state of its own.
	 */
	public TransportResponse(ActionRequest request) {
		super(request);
	}

	public String getSeekMode() {
		// Getters here read the state table through getStateValue and return null when there is no
		// action or no such entry.
		return this.getStateValue("A_ARG_TYPE_SeekMode");
	}

	/**
	 * Sets value for variable of argument RelativeTimePosition.
	 * 
	 * @param value
	 *            Value to be set.
	 * @return <code>true</code> if operation succeeded.
	 */
	public boolean setRelativeTimePosition(String value) {
		// Setters store nothing and return false when no action is set or the state table lacks
		// the named variable.
		return this.putStringValue("RelativeTimePosition", value);
	}

	/**
	 * Returns the raw text of A_ARG_TYPE_SeekTarget. Parsing it is left to the caller, together
	 * with the mode from getSeekMode.
	 */
	public String getSeekTarget() {
		return this.getStateValue("A_ARG_TYPE_SeekTarget");
	}

	public boolean setRelativeCounterPosition(String value) {
		return this.putStringValue("RelativeCounterPosition", value);
	}

	public String getTransportState() {
		return this.getStateValue("TransportState");
	}

	/**
	 * Writes the same A_ARG_TYPE_SeekMode name that getSeekMode reads.
	 */
	public boolean setSeekMode(String value) {
		return this.putStringValue("A_ARG_TYPE_SeekMode", value);
	}

	public String getAvTransportUri() {
		return this.getStateValue("AVTransportURI");
	}

	public boolean setSeekTarget(String value) {
		return this.putStringValue("A_ARG_TYPE_SeekTarget", value);
	}

	public String getAvTransportUriMetaData() {
		return this.getStateValue("AVTransportURIMetaData");
	}

	public boolean failInvalidArgs() {
		// Each fail method records a UPnP fault code and always returns false, so a handler can
		// end with return failInvalidArgs(). Without an action only the false remains.
		setError(402, "Invalid args");
		return false;
	}

	public boolean failTransitionNotAvailable() {
		// Codes from 701 up are AVTransport-specific, while 402 is the generic invalid-arguments
		// fault.
		this.setError(701, "Transition not available");
		return false;
	}

	/**
	 * 702 is the fault for having no content to act on.
	 */
	public boolean failNoContents() {
		this.setError(702, "No Contents");
		return false;
	}

	public boolean failReadError() {
		this.setError(703, "Read error");
		return false;
	}

	public boolean failFormatNotSupported() {
		this.setError(704, "Format not supported for playback");
		return false;
	}

	public boolean failTransportLocked() {
		this.setError(705, "Transport is locked");
		return false;
	}

	/**
	 * Writes the same TransportState name as SetMediaResponse.setTransportStateValue.
	 */
	public boolean setTransportState(String value) {
		return this.putStringValue("TransportState", value);
	}

	/**
	 * The codes jump from 705 to 710, so codes 706 to 709, 712 and 713 cannot be raised through
	 * this class.
	 */
	public boolean failSeekModeNotSupported() {
		this.setError(710, "Seek mode not supported");
		return false;
	}

	/**
	 * Writes the same AVTransportURI name as SetMediaResponse.setAvTransportUri, and
	 * getAvTransportUri reads that name.
	 */
	public boolean setAvTransportUri(String value) {
		return this.putStringValue("AVTransportURI", value);
	}

	public boolean failIllegalSeekTarget() {
		this.setError(711, "Illegal seek target");
		return false;
	}

	public boolean setAvTransportUriMetaData(String value) {
		return this.putStringValue("AVTransportURIMetaData", value);
	}

	/**
	 * 714 takes its fault text in the spelling "Illegal MIME-type".
	 */
	public boolean failIllegalMimeType() {
		this.setError(714, "Illegal MIME-type");
		return false;
	}

	public boolean failContentBusy() {
		this.setError(715, "Content Busy");
		return false;
	}

	public boolean failResourceNotFound() {
		this.setError(716, "Resource not found");
		return false;
	}

	public boolean failPlaySpeedNotSupported() {
		this.setError(717, "Play speed not supported");
		return false;
	}

	/**
	 * This only records code 718. Checking the InstanceID is left to the caller.
	 */
	public boolean failInvalidInstanceId() {
		this.setError(718, "Invalid InstanceID");
		return false;
	}
}
