/*
 * Groups ten probes for the media info state variables. Each one passes a single fixed name to the
 * inherited hasStateVariable and discards the boolean it gets back, so a caller learns nothing
 * from the call itself.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response checking the media information state variables.
 */
public class MediaInfoResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public MediaInfoResponse() {
		super();
	}

	public MediaInfoResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * Checks the NrTracks state variable.
	 */
	public void requestNrTracks() {
		// Each request method only calls hasStateVariable with its variable name. Nothing on this
		// object changes, and with no action set the check is false.
		this.hasStateVariable("NrTracks");
	}

	public void requestCurrentType() {
		this.hasStateVariable("CurrentType");
	}

	public void requestMediaDuration() {
		this.hasStateVariable("MediaDuration");
	}

	/**
	 * Names follow the state table's spelling, so requestCurrentUri checks "CurrentURI" exactly as
	 * written.
	 */
	public void requestCurrentUri() {
		this.hasStateVariable("CurrentURI");
	}

	public void requestCurrentUriMetaData() {
		this.hasStateVariable("CurrentURIMetaData");
	}

	/**
	 * NextURI is only checked here. NextUriResponse writes the next medium under the
	 * NextAVTransportURI names instead.
	 */
	public void requestNextUri() {
		this.hasStateVariable("NextURI");
	}

	public void requestNextUriMetaData() {
		this.hasStateVariable("NextURIMetaData");
	}

	/**
	 * Singular PlayMedium and RecordMedium; MediaModesResponse checks the plural PlayMedia and
	 * RecMedia.
	 */
	public void requestPlayMedium() {
		this.hasStateVariable("PlayMedium");
	}

	public void requestRecordMedium() {
		this.hasStateVariable("RecordMedium");
	}

	public void requestWriteStatus() {
		this.hasStateVariable("WriteStatus");
	}
}
