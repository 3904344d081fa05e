/*
 * Reads the track and position values as strings from the action's arguments through
 * getStringArgument. Separate request methods with the same names only probe hasStateVariable and
 * return nothing. The getters and the probes are independent, so calling a request method first
 * does not change what a getter returns.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response giving access to the track and position arguments.
 */
public class TrackInfoResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public TrackInfoResponse() {
		super();
	}

	public TrackInfoResponse(ActionRequest request) {
		super(request);
	}

	public String getTrack() {
		// These getters read the action's argument values, not the state table, and return null
		// when no action is set.
		return this.getStringArgument("Track");
	}

	public String getTrackDuration() {
		return this.getStringArgument("TrackDuration");
	}

	public String getTrackMetaData() {
		return this.getStringArgument("TrackMetaData");
	}

	/**
	 * Argument names keep the URI spelling, so this reads "TrackURI".
	 */
	public String getTrackUri() {
		return this.getStringArgument("TrackURI");
	}

	public String getRelTime() {
		return this.getStringArgument("RelTime");
	}

	public String getAbsTime() {
		return this.getStringArgument("AbsTime");
	}

	/**
	 * The counts come back as text, as every getter here uses getStringArgument, so a caller that
	 * needs a number must parse it.
	 */
	public String getRelCount() {
		return this.getStringArgument("RelCount");
	}

	public String getAbsCount() {
		return this.getStringArgument("AbsCount");
	}

	/**
	 * Checks the Track state variable.
	 */
	public void requestTrack() {
		// The request methods only call hasStateVariable. Nothing on this object changes, and
		// without an action the check is false.
		this.hasStateVariable("Track");
	}

	/**
	 * Probes the state variable with the same name as the argument that getTrackDuration reads,
	 * and discards the result.
	 */
	public void requestTrackDuration() {
		this.hasStateVariable("TrackDuration");
	}

	public void requestTrackMetaData() {
		this.hasStateVariable("TrackMetaData");
	}

	public void requestTrackUri() {
		this.hasStateVariable("TrackURI");
	}

	public void requestRelTime() {
		this.hasStateVariable("RelTime");
	}

	public void requestAbsTime() {
		this.hasStateVariable("AbsTime");
	}

	public void requestRelCount() {
		this.hasStateVariable("RelCount");
	}

	public void requestAbsCount() {
		this.hasStateVariable("AbsCount");
	}
}
